// Stand-in for the picker item type (com.bigkoo.pickerview.model): the text an option shows.
package com.bigkoo.pickerview.model;

public interface IPickerViewData {
    String getPickerViewText();
}

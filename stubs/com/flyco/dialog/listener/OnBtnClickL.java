// Stand-in for a flyco dialog button listener (com.flyco.dialog.listener): the button of a one-button dialog.
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}

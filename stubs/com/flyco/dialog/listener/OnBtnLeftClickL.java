// Stand-in for a flyco dialog button listener (com.flyco.dialog.listener): the left button.
package com.flyco.dialog.listener;

public interface OnBtnLeftClickL {
    void onBtnLeftClick();
}

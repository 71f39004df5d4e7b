// Stand-in for a flyco dialog button listener (com.flyco.dialog.listener): the right button.
package com.flyco.dialog.listener;

public interface OnBtnRightClickL {
    void onBtnRightClick();
}

// Stand-in for flyco's two-button dialog (com.flyco.dialog.widget): left and right button, each
// reported to its listener (without one, the button just closes the dialog).
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnLeftClickL;
import com.flyco.dialog.listener.OnBtnRightClickL;
import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalDialog extends BaseAlertDialog<NormalDialog> {
    private OnBtnLeftClickL left;
    private OnBtnRightClickL right;

    public NormalDialog(Context context) {
        super(context, 2);
        btnText("取消", "确定");
    }

    public void setOnBtnLeftClickL(OnBtnLeftClickL listener) {
        left = listener;
    }

    public void setOnBtnRightClickL(OnBtnRightClickL listener) {
        right = listener;
    }

    @Override
    protected void onBtnClick(int index) {
        if (index == 0 && left != null) left.onBtnLeftClick();
        else if (index == 1 && right != null) right.onBtnRightClick();
        else dismiss();
    }
}

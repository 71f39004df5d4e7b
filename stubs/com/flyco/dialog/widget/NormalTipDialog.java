// Stand-in for flyco's one-button dialog (com.flyco.dialog.widget): the button is reported to its
// listener (without one, it just closes the dialog).
package com.flyco.dialog.widget;

import android.content.Context;

import com.flyco.dialog.listener.OnBtnClickL;
import com.flyco.dialog.widget.base.BaseAlertDialog;

public class NormalTipDialog extends BaseAlertDialog<NormalTipDialog> {
    private OnBtnClickL listener;

    public NormalTipDialog(Context context) {
        super(context, 1);
        btnText("确定");
    }

    public void setOnBtnClickL(OnBtnClickL listener) {
        this.listener = listener;
    }

    @Override
    protected void onBtnClick(int index) {
        if (listener != null) listener.onBtnClick();
        else dismiss();
    }
}

/*
 * Builds the picture-code dialog in code on a white rounded panel. It holds a title, a row with
 * the code input beside a 100 x 40 dp image, a hint line, and a row of two equal buttons. Both
 * rows are 260 dp wide. The caller finds the views by id through getCustomView, loads the picture
 * and sets the clicks, because the dialog wires nothing itself.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorlalia.app.R;

/**
 * Picture-code check: the code picture R.id.imageCode, the input R.id.code, a line for hints and
 * errors R.id.message, and the buttons R.id.btnCancel and R.id.btnOk. The caller wires them.
 */
public class RegistCodeDialog extends Dialog {

    private final LinearLayout customView;

    public RegistCodeDialog(Context context) {
        super(context, R.style.CodeDialogStyle);
        customView = DialogViews.panel(context, Color.WHITE);
        customView.addView(DialogViews.text(context, View.NO_ID, "请输入图中验证码", 16, Color.BLACK));
        LinearLayout row = new LinearLayout(context);
        EditText code = new EditText(context);
        code.setId(R.id.code);
        code.setSingleLine(true);
        // Width 0 with weight 1 gives the input whatever the 100 dp picture leaves of the row.
        row.addView(code, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView imageCode = new ImageView(context);
        imageCode.setId(R.id.imageCode);
        row.addView(imageCode, new LinearLayout.LayoutParams(DialogViews.dp(context, 100), DialogViews.dp(context, 40)));
        customView.addView(row, new LinearLayout.LayoutParams(DialogViews.dp(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT));
        // Starts with the hint about tapping the picture; the caller can reach this line again by
        // R.id.message.
        customView.addView(DialogViews.text(context, R.id.message, "看不清？点击图片换一张", 12, Color.GRAY));
        LinearLayout buttons = new LinearLayout(context);
        Button btnCancel = new Button(context);
        btnCancel.setId(R.id.btnCancel);
        btnCancel.setText("取消");
        // Both buttons have weight 1 and width 0, so they split the row in half.
        buttons.addView(btnCancel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button btnOk = new Button(context);
        btnOk.setId(R.id.btnOk);
        btnOk.setText("确定");
        buttons.addView(btnOk, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        customView.addView(buttons, new LinearLayout.LayoutParams(DialogViews.dp(context, 260), LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(customView);
        // A touch outside does not close the dialog, but the back key still can.
        setCanceledOnTouchOutside(false);
    }

    public View getCustomView() {
        return customView;
    }
}

/*
 * Shows a full-screen dialog with a QR code for a given string and a single button that closes it.
 * The one-argument constructor inflates the content view, and initView then draws the code and
 * wires the button. initView can run before show, because onCreate fires on first show and only
 * installs that already-built view and sizes the window.
 */
package com.dorlalia.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.google.zxing.WriterException;
import com.dorlalia.app.R;
import com.dorlalia.app.tools.zxing.encoding.EncodingHandler;

/**
 * 二维码弹窗
 */
public class ErCodeDialog extends Dialog {
    private Context context;
    private View customView;

    public ErCodeDialog(@NonNull Context context) {
        // this(...) must come first, so context and customView are filled in after the superclass
        // setup. Only this constructor inflates customView, which both onCreate and initView use.
        this(context, R.style.CodeDialogStyle);
        this.context = context;
        customView = LayoutInflater.from(context).inflate(R.layout.dialog_er_code_view, null);
    }

    public ErCodeDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window dialogWindow = this.getWindow();
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager m = dialogWindow.getWindowManager();
        m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.x = 0;
        p.y = 0;
        // The window fills the screen in both directions, and the decor padding was removed above
        // so the layout reaches the edges.
        p.width = RadioGroup.LayoutParams.MATCH_PARENT;
        p.height = RadioGroup.LayoutParams.MATCH_PARENT;
        /**
         * 设置按空白处不能取消动画
         */
        setCanceledOnTouchOutside(false);

        // 设置显示位置
        p.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(p);
        setContentView(customView);
    }

    public View getCustomView() {
        return customView;
    }

    public void initView(String uid) {
        ImageView iv_twodcode = (ImageView) customView.findViewById(R.id.iv_twodcode);
        try {
            // The bitmap is 550 px. If encoding fails, the stack trace is printed and the image
            // view keeps its previous content.
            Bitmap qrCodeBitmap = EncodingHandler.createQRCode(uid,550);
            iv_twodcode.setImageBitmap(qrCodeBitmap);
        } catch (WriterException e) {
            e.printStackTrace();
        }

        customView.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }
}

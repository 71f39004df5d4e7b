/*
 * Wraps the same text-entry dialog as the numeric variant, but hands the trimmed text on as a
 * String. The constructor builds and wires the Dialog and keeps a static weak reference to it for
 * isshow. Callers set the message and listeners, then call show. Submit passes the field's trimmed
 * content to the OnItemRemarkClickListener. dismiss hides the keyboard before closing, which
 * dismis does not.
 */
package com.dorlalia.app.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.R;

import java.lang.ref.WeakReference;

public class EditTextDialog {
    private Activity context;
    /**
     * Owned by this instance. isshow reflects only the most recently built dialog.
     */
    Dialog dialog;
    /**
     * Shared by all instances and replaced by each constructor, it is held weakly so a finished
     * activity is not kept alive.
     */
    private static WeakReference<Dialog> lastDialog;


    private TextView message, tv_cancel, tv_submit;
    private EditText edit_name;

    public EditTextDialog(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog, null);
        dialog = new Dialog(context, R.style.mystyle_dialog);
        lastDialog = new WeakReference<Dialog>(dialog);
        Window window = dialog.getWindow();
        window.setContentView(view);
        message = (TextView) view.findViewById(R.id.message);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        android.view.WindowManager.LayoutParams lp = dialog.getWindow()
                .getAttributes();
        // The width is 75% of the display width, truncated; for example, 720 px gives 540.
        lp.width = (int) (context.getWindowManager().getDefaultDisplay()
                .getWidth() * 0.75); // 设置宽度
        // Submit passes the trimmed text as it is, possibly empty. The listener has no null check,
        // so setOnclickSubmit must be called before the button can be tapped.
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件 传参
                mOnItemRemarkClick.onItemRemarkClick(view, edit_name.getText().toString().trim());
            }
        });

    }

    public void show() {
        dialog.show();
    }

    public void dismis() {
        dialog.dismiss();
    }

    /**
     * Because this is static, an instance must be constructed first. It returns false once the
     * latest dialog is closed or has been collected.
     */
    public static boolean isshow() {
        Dialog last = lastDialog.get();
        return last != null && last.isShowing();
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void setOnclickCancel(View.OnClickListener onclick) {
        tv_cancel.setOnClickListener(onclick);
    }

    private OnItemRemarkClickListener mOnItemRemarkClick;

    public void setOnclickSubmit(OnItemRemarkClickListener mOnItemClickLitener) {
        this.mOnItemRemarkClick = mOnItemClickLitener;
    }

    /**
     * The keyboard is hidden first, while edit_name still has its window token.
     */
    public void dismiss() {
        hideKeyBoard(context, edit_name);
        dialog.dismiss();
    }

    public String getEdittext() {
        return edit_name.getText().toString().trim();
    }

    public static void hideKeyBoard(Context mContext, EditText ed) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
    }

    public interface OnItemRemarkClickListener {
        void onItemRemarkClick(View view, String content);
    }
}

/*
 * Wraps a plain Dialog that asks the user for a number. The constructor inflates the layout, finds
 * the views, wires the submit button and stores the dialog in a static weak reference that isshow
 * reads. Callers set the message, hint and listeners, then call show. Submit hands the parsed
 * number to the OnItemRemarkClickListener, while cancel runs whatever listener setOnclickCancel
 * supplied. dismiss hides the soft keyboard before closing, whereas dismis only closes.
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

public class EditTextDJDialog {
    private Activity context;
    /**
     * Shared by every instance, held weakly so a finished activity is not kept. Each construction
     * replaces it, so isshow reports on the most recently built dialog.
     */
    static WeakReference<Dialog> dialog;

    /**
     * This instance's own dialog, used by show, dismis and dismiss.
     */
    private Dialog ownDialog;


    private TextView message, tv_cancel, tv_submit;
    private EditText edit_name;

    public EditTextDJDialog(Activity context) {
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.edit_dialog_dj, null);
        ownDialog = new Dialog(context, R.style.mystyle_dialog);
        dialog = new WeakReference<Dialog>(ownDialog);
        Window window = ownDialog.getWindow();
        window.setContentView(view);
        message = (TextView) view.findViewById(R.id.message);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        tv_submit = (TextView) view.findViewById(R.id.tv_submit);
        edit_name = (EditText) view.findViewById(R.id.edit_name);
        android.view.WindowManager.LayoutParams lp = ownDialog.getWindow()
                .getAttributes();
        // The width is 75% of the display width, truncated; for example, 1080 px gives 810.
        lp.width = (int) (context.getWindowManager().getDefaultDisplay()
                .getWidth() * 0.75); // 设置宽度
        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击事件 传参
                String trim = edit_name.getText().toString().trim();
                // Blank or whitespace-only input is reported as 0. Any other text goes through
                // Integer.valueOf, so the field is expected to hold digits only; for example, " 12
                // " trims to 12.
                if (!"".equals(trim)) {
                    // The listener is called without a null check, so setOnclickSubmit must run
                    // before the user can tap submit.
                    mOnItemRemarkClick.onItemRemarkClick(view, Integer.valueOf(trim));
                } else {
                    mOnItemRemarkClick.onItemRemarkClick(view, 0
                    );
                }

            }
        });

    }

    public void show() {
        ownDialog.show();
    }

    public void dismis() {
        ownDialog.dismiss();
    }

    /**
     * This reads the static reference, so at least one instance must be built first. It answers
     * false once that dialog has been closed or collected.
     */
    public static boolean isshow() {
        Dialog last = dialog.get();
        return last != null && last.isShowing();
    }

    public void setMessage(String msg) {
        message.setText(msg);
    }

    public void sethint(String msg) {
        edit_name.setHint(msg);
    }

    public void setOnclickCancel(View.OnClickListener onclick) {
        tv_cancel.setOnClickListener(onclick);
    }

    private OnItemRemarkClickListener mOnItemRemarkClick;

    public void setOnclickSubmit(OnItemRemarkClickListener mOnItemClickLitener) {
        this.mOnItemRemarkClick = mOnItemClickLitener;
    }

    public void dismiss() {
        hideKeyBoard(context, edit_name);
        ownDialog.dismiss();
    }

    public String getEdittext() {
        return edit_name.getText().toString().trim();
    }

    public static void hideKeyBoard(Context mContext, EditText ed) {
        InputMethodManager imm = (InputMethodManager) mContext
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding happens only while the input method is active, and the EditText supplies the
        // window token of the dialog it sits in.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(ed.getWindowToken(), 0);
        }
    }

    public interface OnItemRemarkClickListener {
        void onItemRemarkClick(View view, int num);
    }
}

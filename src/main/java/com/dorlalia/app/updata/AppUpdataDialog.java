/*
 * Shows a full-screen prompt for a new version, built from the app_updata_view layout. The caller
 * builds it through the one-argument constructor, which inflates the view. It then calls initView
 * with the version and description text to fill the labels and wire both buttons, and then shows
 * it. onCreate runs on first show, sizes the window and installs the inflated view. Cancel only
 * dismisses, while OK runs the listener from setLisenter before dismissing.
 */
package com.dorlalia.app.updata;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorlalia.app.R;

public class AppUpdataDialog extends Dialog {

	private View customView;
	private ButtonClickLisenter lisenter;

	public AppUpdataDialog(Context context) {
		this(context, R.style.BaseDialogStyle);
		customView = LayoutInflater.from(context).inflate(
				R.layout.app_updata_view, null);
	}

	public AppUpdataDialog(Context context, int theme) {
		super(context, theme);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		WindowManager m = dialogWindow.getWindowManager();
		m.getDefaultDisplay();
		WindowManager.LayoutParams p = dialogWindow.getAttributes();
		p.x = 0;
		p.y = 0;
		p.width = WindowManager.LayoutParams.MATCH_PARENT;
		p.height = WindowManager.LayoutParams.MATCH_PARENT;
		this.setCanceledOnTouchOutside(false);
		p.gravity = Gravity.CENTER;
		dialogWindow.setAttributes(p);
		setContentView(customView);
	}

	public void setLisenter(ButtonClickLisenter l) {
		lisenter = l;
	}

	public interface ButtonClickLisenter {
		void onClick();
	}

	public void initView(String version, String content) {
		TextView tvVersion = (TextView) customView.findViewById(R.id.version);
		TextView description = (TextView) customView
				.findViewById(R.id.description);
		tvVersion.setText("版本：" + version);
		String messagel = "";
		// The description is split on semicolons and rejoined with line breaks, with none after
		// the last piece, so "a;b;c" becomes three lines. String.split drops trailing empty
		// pieces, so "a;b;" gives two lines. A null or empty description falls back to a fixed
		// prompt.
		if (!TextUtils.isEmpty(content)) {
			String strs[] = content
					.split(";");
			for (int i = 0; i < strs.length; i++) {
				if(i==strs.length-1){
					messagel += strs[i];
				}else{
					messagel += strs[i] + "\n";
				}
			}
		} else {
			messagel = "检测到新版本，立即更新吗";
		}
		description.setText(messagel);

		customView.findViewById(R.id.btnCancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						AppUpdataDialog.this.dismiss();
					}
				});
		customView.findViewById(R.id.btnOk).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (lisenter != null) {
							lisenter.onClick();
						}
						AppUpdataDialog.this.dismiss();
					}
				});
	}

}

/*
 * Shows a full-screen dialog with a FlikerProgressBar and a cancel button from the
 * app_download_view layout. The one-argument constructor inflates the layout. initView must then
 * look up the bar and button before their getters return anything but null. onCreate runs when the
 * dialog is first shown, sizes the window and installs the inflated view.
 */
package com.dorlalia.app.updata;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.dorlalia.app.R;
import com.dorlalia.app.widget.FlikerProgressBar;

public class AppDownLoadDialog extends Dialog {

	/**
	 * Only the one-argument constructor inflates this view, and both onCreate and initView read
	 * it, so a dialog built with the two-argument constructor has no view to show.
	 */
	private View customView;
	private FlikerProgressBar roundProgressbar;
	private Button btnCancel;
	private ButtonClickLisenter lisenter;

	public AppDownLoadDialog(Context context) {
		this(context, R.style.BaseDialogStyle);
		customView = LayoutInflater.from(context).inflate(
				R.layout.app_download_view, null);
	}

	public AppDownLoadDialog(Context context, int theme) {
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
	
	public FlikerProgressBar getRoundProgressbar(){
		return roundProgressbar;
	}
	
	public Button getBtnCancel(){
		return btnCancel;
	}

	public void setLisenter(ButtonClickLisenter l) {
		lisenter = l;
	}

	public interface ButtonClickLisenter {
		void onClick();
	}

	public void initView() {
		roundProgressbar = (FlikerProgressBar) customView.findViewById(R.id.round_flikerbar);
		btnCancel = (Button) customView.findViewById(R.id.btnCancel);
		// A click first notifies the listener from setLisenter, if one is set, then dismisses. A
		// caller that sets its own click listener on this button replaces this one entirely.
		btnCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (lisenter != null) {
					lisenter.onClick();
				}
				AppDownLoadDialog.this.dismiss();
			}
		});
	}

}

/*
 * Plain holder for a bitmap, a label and a click listener, all public and mutable.
 */
package com.dorlalia.app.cn.onekeyshare;

import android.graphics.Bitmap;
import android.view.View;

public class CustomerLogo {
	public Bitmap logo;
	public String label;
	public View.OnClickListener listener;
}

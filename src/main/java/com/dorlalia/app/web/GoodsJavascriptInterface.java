/*
 * Opens a full-screen image viewer from a page's comma-separated list of image addresses, starting
 * at the image that was tapped.
 */
package com.dorlalia.app.web;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.dorlalia.app.activity.ShowImagesActivity;
import com.dorlalia.app.tools.ListUtils;

import java.util.ArrayList;

public class GoodsJavascriptInterface {
	
	private Context context;
	
	public GoodsJavascriptInterface(Context context){
		this.context = context;
	}
	
	@SuppressWarnings("deprecation")
	@JavascriptInterface
	public void openImage(String imgs, String currImage) {
		System.out.println(imgs);
		// Empty entries are skipped, and index counts only the kept entries, so "a,,b,c" with "c"
		// tapped gives a, b, c and index 2. No match leaves index 0, and an empty list opens
		// nothing.
		String[] image = imgs.split(",");
		int index = 0;
		ArrayList<String> imgPaths = new ArrayList<String>();
		for (int i = 0; i < image.length; i++) {
			if(!TextUtils.isEmpty(image[i])){
				imgPaths.add(image[i]);
				if(currImage.equals(image[i])){
					index = imgPaths.size() - 1;
				}
			}
		}
		if(!ListUtils.isEmpty(imgPaths)){
			context.startActivity(new Intent(context, ShowImagesActivity.class).putExtra("imagepaths", imgPaths).putExtra("index", index));
		}
	}
}

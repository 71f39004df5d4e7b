/*
 * Landscape variant of the classic platform grid page, which supplies the landscape adapter for
 * the platform cells through newAdapter.
 */
package com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.land;

import com.dorlalia.app.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横屏的平台选择九宫格页面 **/
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Orientation is requested before super.onCreate builds the page's views.
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}

}

/*
 * Portrait variant of the classic platform grid page, which supplies the portrait adapter for the
 * platform cells through newAdapter.
 */
package com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.port;

import com.dorlalia.app.cn.sharesdk.onekeyshare.OnekeyShareThemeImpl;
import com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.sharesdk.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖屏的平台选择九宫格页面 **/
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		// Orientation is requested before super.onCreate builds the page's views.
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}

}

/*
 * Portrait variant of PlatformPage: onCreate requests portrait orientation before running the base
 * setup, and newAdapter supplies a PlatformPageAdapterPort, so the base page builds its cell grid
 * with the portrait adapter.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic.port;

import com.dorlalia.app.cn.onekeyshare.OnekeyShareThemeImpl;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 竖版主题的平台页面 */
public class PlatformPagePort extends PlatformPage {

	public PlatformPagePort(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestPortraitOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterPort(this, cells);
	}

}

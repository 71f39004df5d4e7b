/*
 * Landscape variant of PlatformPage: onCreate requests landscape orientation before running the
 * base setup, and newAdapter supplies a PlatformPageAdapterLand, so the base page builds its cell
 * grid with the landscape adapter.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic.land;

import com.dorlalia.app.cn.onekeyshare.OnekeyShareThemeImpl;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** 横版主题的平台页面 */
public class PlatformPageLand extends PlatformPage {

	public PlatformPageLand(OnekeyShareThemeImpl impl) {
		super(impl);
	}

	public void onCreate() {
		requestLandscapeOrientation();
		super.onCreate();
	}

	protected PlatformPageAdapter newAdapter(ArrayList<Object> cells) {
		return new PlatformPageAdapterLand(this, cells);
	}

}

/*
 * Landscape adapter for the platform page: it fixes the grid at six columns, so the four platforms
 * and up to two extra logos share one row.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic.land;

import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Landscape cells: six to a row. */
public class PlatformPageAdapterLand extends PlatformPageAdapter {

    public PlatformPageAdapterLand(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells, 6);
    }
}

/*
 * Portrait adapter for the platform page: it fixes the grid at four columns, so the four platforms
 * fill the first row and extra logos wrap below.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic.port;

import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPageAdapter;

import java.util.ArrayList;

/** Portrait cells: four to a row. */
public class PlatformPageAdapterPort extends PlatformPageAdapter {

    public PlatformPageAdapterPort(PlatformPage page, ArrayList<Object> cells) {
        super(page, cells, 4);
    }
}

package com.dorlalia.app.cn.onekeyshare;

/**
 * Look of the share page; the classic one is the only theme.
 */
public enum OnekeyShareTheme {
    CLASSIC;

    OnekeyShareThemeImpl getImpl() {
        return new OnekeyShareThemeImpl();
    }
}

/*
 * Single-method callback receiving a platform and its share parameters for adjustment.
 */
package com.dorlalia.app.cn.sharesdk.onekeyshare;

import cn.sharesdk.framework.Platform;

/** 可以为单个平台设置分享内容的回调接口 */
public interface ShareContentCustomizeCallback {
	public void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

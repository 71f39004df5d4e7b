/*
 * Declares one hook that takes a target platform and the parameters to share to it.
 */
package com.dorlalia.app.cn.onekeyshare;

import cn.sharesdk.framework.Platform;

/**
 * 自定义分享内容的回调接口
 */
public interface ShareContentCustomizeCallback {
	void onShare(Platform platform, Platform.ShareParams paramsToShare);
}

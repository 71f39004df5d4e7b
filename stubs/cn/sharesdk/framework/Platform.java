// Stand-in for the share service (cn.sharesdk): a share platform, named by the NAME of Wechat,
// WechatMoments, QQ or QZone. Nothing leaves the device: share() reports the share as done to the
// listener, on the calling thread, with an empty result.
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {

    public static final int ACTION_SHARE = 9;

    /** The values to share (title, text, url, ...), by name. */
    public static class ShareParams extends HashMap<String, Object> {
    }

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void share(ShareParams params) {
        if (listener != null) {
            listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
        }
    }
}

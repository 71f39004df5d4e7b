// Stand-in for the share service (cn.sharesdk): the name of the WeChat Moments share platform.
package cn.sharesdk.wechat.moments;

public class WechatMoments {

    public static final String NAME = "WechatMoments";
}

// Stand-in for the share service (cn.sharesdk): the name of the WeChat share platform.
package cn.sharesdk.wechat.friends;

public class Wechat {

    public static final String NAME = "Wechat";
}

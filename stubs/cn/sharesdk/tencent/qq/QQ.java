// Stand-in for the share service (cn.sharesdk): the name of the QQ share platform.
package cn.sharesdk.tencent.qq;

public class QQ {

    public static final String NAME = "QQ";
}

// Stand-in for the share service (cn.sharesdk): the name of the Qzone share platform.
package cn.sharesdk.tencent.qzone;

public class QZone {

    public static final String NAME = "QZone";
}

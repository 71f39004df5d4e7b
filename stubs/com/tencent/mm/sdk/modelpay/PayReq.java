// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): a payment request, filled in from the
// shop server's prepay answer.
package com.tencent.mm.sdk.modelpay;

public class PayReq {

    public String appId;
    public String partnerId;
    public String prepayId;
    public String nonceStr;
    public String timeStamp;
    public String packageValue;
    public String sign;
}

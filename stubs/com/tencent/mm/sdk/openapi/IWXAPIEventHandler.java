// Stand-in for the old WeChat SDK (com.tencent.mm.sdk): receives WeChat's answer in the app's
// wxapi entry activity.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseResp;

public interface IWXAPIEventHandler {

    void onResp(BaseResp resp);
}

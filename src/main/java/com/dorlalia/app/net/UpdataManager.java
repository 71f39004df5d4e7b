/*
 * Checks the server for a newer app build. _GetVersion posts a version request, parses the JSON
 * reply with Gson, and when the reply code is "1" compares the server's version code with the
 * installed one. If the server's code is larger, it shows an update dialog, and the dialog's
 * download action starts UpdataService. Request errors are dropped without any message to the
 * user. getInstance returns a new manager on every call, so no state is shared between checks.
 */
package com.dorlalia.app.net;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.util.Log;

import com.google.gson.Gson;
import com.dorlalia.app.response.GetVersionResponse;
import com.dorlalia.app.widget.DialogManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本检测
 */
public class UpdataManager {

    private Activity context;

    public UpdataManager(Activity context) {
        this.context = context;
    }

    public static UpdataManager getInstance(Activity context){
        return new UpdataManager(context);
    }

    public void _GetVersion() {
        Map<String, String> map = new HashMap<>();
        map.put("action", "GetVersion");
        map.put("vType", "android");
        Xutils.getInstance().post("https://api.example/webApi/Handler/userApi.ashx", map, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                GetVersionResponse resp = new Gson().fromJson(result, GetVersionResponse.class);
                // Gson returns null for an empty body, so the null check makes an empty or failed
                // reply end silently.
                if (resp != null && "1".equals(resp.getCode())) {
                    int versionCode = getVersionCode(context);
                    int serviceCode = resp.getVersoncode();
                    Log.e("serviceCode", serviceCode + "");
                    Log.e("versionCode", versionCode + "");
                    // For example, a server code of 12 against an installed 11 shows the dialog,
                    // while 11 against 11 does nothing.
                    if (serviceCode > versionCode) {
                        DialogManager.showUpdataDialog(context, resp.getDescription(), new DialogManager.OnDownLoadLisener() {
                            @Override
                            public void startDownLoad() {
                                context.startService(new Intent(context, UpdataService.class));
                            }
                        });
                    }
                }
            }

            // A network failure shows nothing and is not retried, so the next check happens only
            // when _GetVersion is called again.
            @Override
            public void onError(Throwable ex) {
            }
        });
    }

    /**
     * 获取版本号
     *
     * @return 当前应用的版本号
     */
    private int getVersionCode(Context context) {
        // If the package lookup fails, 0 is returned, so any positive server code would then count
        // as newer.
        int versionCode = 0;
        // The lookup uses a fixed package name, so a build under a different application id would
        // fall to the 0 fallback.
        try {
            //获取软件版本号，对应AndroidManifest.xml下android:versionCode
            versionCode = context.getPackageManager().getPackageInfo("com.dorlalia.app", 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }
}

package com.dorlalia.app.net;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

import java.util.Map;

/**
 * Posts form fields through xUtils and answers on the main thread.
 * The system property "dorlalia.server" (e.g. http://127.0.0.1:8080), when set, takes the place of
 * the scheme, host and port of every URL, so that all calls reach that server.
 */
public class Xutils {

    public static final String SERVER_SETTING = "dorlalia.server";

    private static final Xutils instance = new Xutils();

    public static Xutils getInstance() {
        return instance;
    }

    public interface XCallBack {
        void onResponse(String result);

        void onError(Throwable ex);
    }

    public static String resolve(String url) {
        String server = System.getProperty(SERVER_SETTING);
        if (server == null || server.isEmpty())
            return url;
        int start = url.indexOf("://");
        int path = start < 0 ? -1 : url.indexOf('/', start + 3);
        return server + (path < 0 ? "" : url.substring(path));
    }

    public void post(String url, Map<String, String> map, final XCallBack callBack) {
        RequestParams params = new RequestParams(resolve(url));
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet())
                params.addBodyParameter(entry.getKey(), entry.getValue());
        }
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callBack.onResponse(result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                callBack.onError(ex);
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}

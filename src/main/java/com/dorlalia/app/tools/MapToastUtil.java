package com.dorlalia.app.tools;

import android.content.Context;
import android.widget.Toast;

/**
 * Toasts of the map search.
 */
public class MapToastUtil {

    /** Tells the user that a map search failed with the code rCode. */
    public static void showerror(Context context, int rCode) {
        Toast.makeText(context, "搜索失败，错误码：" + rCode, Toast.LENGTH_LONG).show();
    }
}

/*
 * The paths are computed once, at class load, from external storage; the mutable static fields are
 * plain globals that any screen can read or overwrite, with no synchronization.
 */
package com.dorlalia.app.tools;

import android.os.Environment;

/**
 * Storage paths and the store-order state shared between screens.
 */
public class Constants {

    public static final String APP_SAVE_PATH = Environment.getExternalStorageDirectory().getPath() + "/dorlalia";
    public static final String PHOTO_SAVE_PATH = APP_SAVE_PATH + "/photo";

    public static String storeId = "";
    public static String ids = "";
    public static String orderId = "";
    public static boolean isJiaCai = false;
    public static String tab1Name = "到店使用";
}

/*
 * Reads and writes typed values in the private "config" preferences file. Single values are saved
 * with apply, while saveArray uses commit and reports its result. A list is kept as one JSON
 * string under its key.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's settings, kept in one SharedPreferences file.
 */
public class SharePreUtil {

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return sp(context).getString(key, defValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply returns at once; later reads see the new value right away.
        sp(context).edit().putString(key, value).apply();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return sp(context).getBoolean(key, defValue);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        sp(context).edit().putBoolean(key, value).apply();
    }

    public static int getInteger(Context context, String key, int defValue) {
        return sp(context).getInt(key, defValue);
    }

    public static void putInteger(Context context, String key, int value) {
        sp(context).edit().putInt(key, value).apply();
    }

    /**
     * Stores the list as a JSON array; returns whether it was written.
     */
    public static boolean saveArray(List<String> list, Context context, String key) {
        // commit blocks until the file is written, which is how a result can be returned. Example:
        // ["a","b"] is stored as the string ["a","b"].
        return sp(context).edit().putString(key, new JSONArray(list).toString()).commit();
    }

    /**
     * The list stored by saveArray, empty when none.
     */
    public static List<String> loadArray(Context context, String key) {
        List<String> list = new ArrayList<>();
        try {
            // A missing key reads as "[]" and gives an empty list. A stored value that is not a
            // JSON array is logged and also gives an empty list.
            JSONArray array = new JSONArray(sp(context).getString(key, "[]"));
            for (int i = 0; i < array.length(); i++)
                list.add(array.getString(i));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }
}

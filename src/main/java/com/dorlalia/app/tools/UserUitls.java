/*
 * Reads and writes login, user and location values through SharePreUtil under fixed string keys,
 * returning a default when a key is missing. The login, user id and reg id getters take the
 * application context from SampleApplicationLike.getInstance(), so that instance must exist before
 * they run; the location methods use the caller's Context. Each setter writes a key and then reads
 * the same key back.
 */
package com.dorlalia.app.tools;

import android.content.Context;

import com.dorlalia.app.SampleApplicationLike;

public class UserUitls {


    public static boolean validateLogin() {
        // False until an "isLogin" entry has been stored.
        return SharePreUtil.getBoolean( SampleApplicationLike.getInstance().getApplication(), "isLogin", false);
    }

    public static String getUserId() {
        // A missing user id comes back as the string "0".
        return SharePreUtil.getString( SampleApplicationLike.getInstance().getApplication(), "userId","0");
    }

    public static String getRegId() {
        return SharePreUtil.getString( SampleApplicationLike.getInstance().getApplication(), "regId","");
    }


    /**
     * Falls back to a fixed city string when nothing is stored under "LocationCity".
     */
    public static String getLocationCity(Context context) {
        return SharePreUtil.getString(context, "LocationCity", "济南");
    }
    public static String getLocationAddress(Context context) {
        return SharePreUtil.getString(context, "LocationInfo", "");
    }

    /**
     * Index 0 holds "Lat" and index 1 holds "Lng", both kept as strings and "0" when absent, so
     * callers must parse them.
     */
    public static String[] getLocationPoint(Context context) {
        String[] point = new String[2];
        point[0] = SharePreUtil.getString(context, "Lat", "0");
        point[1] = SharePreUtil.getString(context, "Lng", "0");
        return point;
    }

    public static String getAoiName(Context context) {
        return SharePreUtil.getString(context, "AoiName", "");
    }  public static String getPoiName(Context context) {
        return SharePreUtil.getString(context, "PoiName", "");
    }
    /**
     * The read-back passes aoiName as its fallback, so even when the key is missing the caller
     * gets the value it passed in.
     */
    public static String setAoiName(Context context, String aoiName) {
        SharePreUtil.putString(context, "AoiName", aoiName);
        return SharePreUtil.getString(context, "AoiName", aoiName);
    }
    public static String setPoiName(Context context, String poiName) {
        SharePreUtil.putString(context, "PoiName", poiName);
        return SharePreUtil.getString(context, "PoiName", poiName);
    }

    public static String setDistrict(Context context, String  district) {
        SharePreUtil.putString(context, "District", district);
        return SharePreUtil.getString(context, "District", district);
    }

    public static String getDistrict(Context context) {
        return SharePreUtil.getString(context, "District", "");
    }


    public static String setCityCode(Context context, String cityCode) {
        SharePreUtil.putString(context, "CityCode", cityCode);
        return SharePreUtil.getString(context, "CityCode", cityCode);
    }

    public static String getCityCode(Context context) {
        // With no stored code the fallback is the string "0531".
        return SharePreUtil.getString(context, "CityCode", "0531");
    }
}

/*
 * Holds app-wide state that init creates from the application's onCreate: the application, a list
 * of open activities that callers add to and remove from, and the WeChat api. getInstance and api
 * stay null until init has run. finishAllActivity closes every listed screen and empties the list.
 */
package com.dorlalia.app;

import android.Manifest;
import android.app.Activity;
import android.app.Application;

import com.dorlalia.app.tools.hipermission.PermissionItem;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the running activities and the WeChat api of the application.
 */
public class SampleApplicationLike {

    private static SampleApplicationLike instance;
    public static IWXAPI api;

    private final Application application;
    private final List<Activity> activities = new ArrayList<>();

    private SampleApplicationLike(Application application) {
        this.application = application;
    }

    static void init(Application application) {
        instance = new SampleApplicationLike(application);
        api = WXAPIFactory.createWXAPI(application, null);
    }

    public static SampleApplicationLike getInstance() {
        return instance;
    }

    public Application getApplication() {
        return application;
    }

    /**
     * An activity already in the list is skipped, so adding the same screen twice still leaves one
     * entry.
     */
    public void AddActivity(Activity activity) {
        if (!activities.contains(activity))
            activities.add(activity);
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    public void finishAllActivity() {
        // Iterates over a copy, so a removeActivity call made while an activity finishes cannot
        // disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing())
                activity.finish();
        }
        // Cleared after the loop, so activities that were already finishing and were skipped also
        // leave the list.
        activities.clear();
    }

    /**
     * Returns a new list each call, with the storage-write permission first and fine location
     * second.
     */
    public static List<PermissionItem> getPermissonItemsSTORAGEAndLocation() {
        List<PermissionItem> items = new ArrayList<>();
        items.add(new PermissionItem(Manifest.permission.WRITE_EXTERNAL_STORAGE));
        items.add(new PermissionItem(Manifest.permission.ACCESS_FINE_LOCATION));
        return items;
    }
}

/*
 * Sets up process-wide state when the app starts: onCreate stores this object for getInstance,
 * starts xUtils, then builds the activity registry and the WeChat api.
 */
package com.dorlalia.app;

import android.app.Application;

import org.xutils.x;

/**
 * The application: starts xUtils and the running-activity list.
 */
public class AppApplication extends Application {

    private static AppApplication instance;

    public static AppApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        x.Ext.init(this);
        SampleApplicationLike.init(this);
    }
}

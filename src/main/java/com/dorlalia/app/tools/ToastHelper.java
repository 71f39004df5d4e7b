/*
 * Shows short or long toasts from one eagerly created instance. It uses the context from init, or
 * the application instance when init has not run.
 */
package com.dorlalia.app.tools;

import android.content.Context;
import android.widget.Toast;

import com.dorlalia.app.AppApplication;

/**
 * Shows toasts on the application context; init is optional.
 */
public class ToastHelper {

    private static final ToastHelper instance = new ToastHelper();
    private Context context;

    public static ToastHelper getInstance() {
        return instance;
    }

    public void init(Context context) {
        // Only the application context is kept, so the singleton holds no screen.
        this.context = context.getApplicationContext();
    }

    public void _toast(String msg) {
        show(msg, Toast.LENGTH_SHORT);
    }

    public void displayToastLong(String msg) {
        show(msg, Toast.LENGTH_LONG);
    }

    private void show(String msg, int duration) {
        Toast.makeText(context != null ? context : AppApplication.getInstance(), msg, duration).show();
    }
}

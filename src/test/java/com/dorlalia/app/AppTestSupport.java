package com.dorlalia.app;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.activity.LoginActivity;

import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.UserUitls;

import org.robolectric.Robolectric;
import org.xutils.common.task.PriorityExecutor;
import org.xutils.http.HttpTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import shopserver.ShopServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the shop's server stand-in and points the app at it; waits for answers on the main looper.
 */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    public static ShopServer startServer() throws Exception {
        ShopServer server = ShopServer.start(0);
        System.setProperty(Xutils.SERVER_SETTING, server.url());
        return server;
    }

    /** Logs in through the app's own LoginActivity (UserLogin) and waits until the login is stored. */
    public static void login(String userName, String passWord) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.userMessage)).setText(userName);
        ((EditText) login.findViewById(R.id.passWord)).setText(passWord);
        login.findViewById(R.id.btnLogin).performClick();
        if (!waitFor(login::isFinishing) || !UserUitls.validateLogin())
            throw new AssertionError("login failed for " + userName);
    }

    /** Idles the main looper until the condition holds (at most ten seconds). */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return true;
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Idles the main looper until the app's HTTP client (xUtils) has no request running or queued, each answer is
     * handled and the condition holds (at most ten seconds): a screen that loads its list twice shows the first
     * answer while the second is still on its way.
     */
    public static boolean waitForAnswers(Callable<Boolean> condition) throws Exception {
        Field executor = HttpTask.class.getDeclaredField("HTTP_EXECUTOR");
        executor.setAccessible(true);
        ThreadPoolExecutor http = ((PriorityExecutor) executor.get(null)).getThreadPoolExecutor();
        return waitFor(() -> {
            if (http.getTaskCount() != http.getCompletedTaskCount())
                return false;
            shadowOf(Looper.getMainLooper()).idle();
            return http.getTaskCount() == http.getCompletedTaskCount() && condition.call();
        });
    }

    /** The texts of the shown text views under the view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        collect(view, texts);
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE)
            return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** A finger's pull on the refresh layout: down, moves by dy (up when negative), up. */
    public static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f, y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int step = 1; step <= 4; step++)
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + step * 10, MotionEvent.ACTION_MOVE, x, y + dy * step / 4, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y + dy, 0));
    }
}

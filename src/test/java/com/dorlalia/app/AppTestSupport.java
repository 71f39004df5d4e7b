package com.dorlalia.app;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.activity.LoginActivity;

import com.dorlalia.app.net.Xutils;
import com.dorlalia.app.tools.UserUitls;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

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
}

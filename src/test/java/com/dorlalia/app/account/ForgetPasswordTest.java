/*
 * Drives the forgotten-password screens against a ShopServer that AppTestSupport starts for each
 * test: a mobile and the SMS code got for it are typed with a new password and submitted, then the
 * server's stored user is checked. The success path enters through the login screen's link and
 * ends by logging in with the new password. The failure path types a code that differs from the
 * one the server recorded and expects the password to stay as it was. The controller kept in
 * screen is destroyed after each test, before the server stops.
 */
package com.dorlalia.app.account;

import android.content.Intent;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ForgetPwdStep1Activity;
import com.dorlalia.app.activity.ForgetPwdStepActivity;
import com.dorlalia.app.activity.LoginActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A forgotten password is set again after the SMS code (ForgetPasswordNew, ForgetPassword). */
@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    private ShopServer server;
    /**
     * Kept as a controller rather than the activity so stop() can run the destroy lifecycle; each
     * test must assign it.
     */
    private ActivityController<?> screen;

    @After
    public void stop() {
        screen.destroy(); // unregisters its SMS handler
        server.stop();
    }

    @Test
    public void passwordIsSetAfterTheSmsCodeAndLogsIn() throws Exception {
        server = AppTestSupport.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.forgetPwd).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The intent that the login link started is replayed, so the forget screen gets whatever
        // extras LoginActivity put on it.
        screen = Robolectric.buildActivity(ForgetPwdStepActivity.class, intent).setup();
        ForgetPwdStepActivity forget = (ForgetPwdStepActivity) screen.get();
        type(forget, R.id.userMessage, "13800138000");
        type(forget, R.id.userTel, "13800138000");
        forget.findViewById(R.id.btnGetCode).performClick();
        SmsCodes.passPictureCode();
        type(forget, R.id.verificationCode, SmsCodes.sent("13800138000"));
        type(forget, R.id.newPassWord, "newpass1");
        type(forget, R.id.passWord, "newpass1");
        forget.findViewById(R.id.btnSubmit).performClick();

        // Finishing is the success signal; only after it is user 1's stored password read.
        assertTrue(AppTestSupport.waitFor(forget::isFinishing));
        assertEquals("newpass1", server.data().find("users", "id", "1").get("passWord").getAsString());
        AppTestSupport.login("13800138000", "newpass1");
    }

    @Test
    public void serverCodeMustMatchTheOneItSent() throws Exception {
        server = AppTestSupport.startServer();
        screen = Robolectric.buildActivity(ForgetPwdStep1Activity.class).setup();
        ForgetPwdStep1Activity forget = (ForgetPwdStep1Activity) screen.get();
        type(forget, R.id.userMessage, "13800138000");
        type(forget, R.id.userTel, "13800138000");
        forget.findViewById(R.id.btnGetCode).performClick();
        SmsCodes.passPictureCode();
        // Exactly one code record must exist, so the entry read next is the one this request
        // created.
        assertTrue(AppTestSupport.waitFor(() -> server.data().list("mobileCodes").size() == 1));
        JsonObject sent = server.data().list("mobileCodes").get(0).getAsJsonObject();
        assertEquals("forgetpwd", sent.get("sendType").getAsString());

        // Picks a code certain to differ from the sent one: a sent 0000 gets 1111, and any other
        // code, say 4821, gets 0000.
        type(forget, R.id.verificationCode, sent.get("code").getAsString().equals("0000") ? "1111" : "0000");
        type(forget, R.id.newPassWord, "newpass1");
        type(forget, R.id.passWord, "newpass1");
        forget.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(forget.isFinishing());
        // User 1 keeps its seeded password 123456, so the refused submit changed nothing on the
        // server.
        assertEquals("123456", server.data().find("users", "id", "1").get("passWord").getAsString());
    }

    private static void type(android.app.Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }
}

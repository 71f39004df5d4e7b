/*
 * Drives registration from the login screen's link. fill types a mobile, gets its SMS code, types
 * that code right or wrong and types the password twice; the submit result is then checked on the
 * screen and on the server. A successful registration shows a gift dialog, finishes the screen,
 * stores the user and leaves it logged in. A taken mobile or a wrong code gives an error toast and
 * adds no user.
 */
package com.dorlalia.app.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.activity.RegisterActivity;
import com.dorlalia.app.tools.UserUitls;
import com.dorlalia.app.widget.RegistSuccessDialog;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** RegisterActivity (from the login screen) with the SMS code; RegistUserNew; the new user logs in. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

    private ShopServer server;
    private ActivityController<RegisterActivity> screen;

    @After
    public void stop() {
        screen.destroy(); // unregisters its SMS handler
        server.stop();
    }

    @Test
    public void newUserRegistersWithTheSmsCodeAndLogsIn() throws Exception {
        server = AppTestSupport.startServer();
        RegisterActivity register = open();
        fill(register, "13911112222", true);
        register.findViewById(R.id.btnSubmit).performClick();

        // The register gift: the voucher record and the coupon for new users, shown until the button closes it.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RegistSuccessDialog));
        View gift = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(gift).containsAll(Arrays.asList("￥30.0", "新用户礼包", "适用范围:全部店铺"))));
        gift.findViewById(R.id.btnCancel).performClick();
        // Closing the gift finishes the register screen.
        assertTrue(AppTestSupport.waitFor(register::isFinishing));
        JsonObject user = server.data().find("users", "mobile", "13911112222");
        assertEquals("secret88", user.get("passWord").getAsString());
        // The session already holds the new id before any login, so registering logs the user in.
        assertEquals(user.get("id").getAsString(), UserUitls.getUserId());
        // Logging in again with the same password shows that the stored credentials work.
        AppTestSupport.login("13911112222", "secret88");
        assertEquals(user.get("id").getAsString(), UserUitls.getUserId());
    }

    @Test
    public void takenMobileAndWrongSmsCodeAreRefused() throws Exception {
        server = AppTestSupport.startServer();
        // The user count is taken first so the end can check that neither refused attempt added a
        // user.
        int users = server.data().list("users").size();
        RegisterActivity register = open();
        // 13912345678 is already registered, yet fill still gets a code for it, so the refusal
        // comes only on submit.
        fill(register, "13912345678", true);
        register.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast())));

        // A fresh mobile isolates the code check: prefixing x makes the typed code differ, so a
        // sent 4821 is typed as x4821.
        fill(register, "13933334444", false);
        register.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(register.isFinishing());
        assertEquals(users, server.data().list("users").size());
    }

    private RegisterActivity open() {
        // The register screen is built from the intent the login link started, keeping any extras
        // on it.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.register).performClick();
        Intent intent = shadowOf(login).getNextStartedActivity();
        // The controller is kept in screen so stop can destroy it.
        screen = Robolectric.buildActivity(RegisterActivity.class, intent).setup();
        return screen.get();
    }

    /** Types the mobile, gets the SMS code (typed right or wrong) and types the password twice. */
    private static void fill(RegisterActivity register, String mobile, boolean rightCode) {
        ((EditText) register.findViewById(R.id.userTel)).setText(mobile);
        register.findViewById(R.id.btnGetCode).performClick();
        SmsCodes.passPictureCode();
        String code = SmsCodes.sent(mobile);
        // Every mobile used here must have received a code before the typed code can be derived
        // from it.
        assertNotNull(code);
        ((EditText) register.findViewById(R.id.verificationCode)).setText(rightCode ? code : "x" + code);
        ((EditText) register.findViewById(R.id.newPassWord)).setText("secret88");
        ((EditText) register.findViewById(R.id.passWord)).setText("secret88");
    }
}

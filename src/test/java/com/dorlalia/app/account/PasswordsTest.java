/*
 * Drives the profile screen's password and safe-mobile flows for logged-in user 1. openProfile
 * builds EditDataAcitivtiy and waits for its content, and its buttons start child screens for a
 * result. open builds each child from that intent and records its controller, and submitWithCode
 * fills in the mobile and its SMS code and submits. After a child finishes, the server's user
 * record is checked, and the child's result is handed back with receiveResult so the profile's
 * labels can be checked. stop destroys every recorded screen before the server stops.
 */
package com.dorlalia.app.account;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.dorlalia.app.activity.UpdataPassWordActivity;
import com.dorlalia.app.activity.VerificationAcitivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the profile screen, the login and pay passwords (after the SMS code) and the safe mobile change. */
@RunWith(RobolectricTestRunner.class)
public class PasswordsTest {

    private ShopServer server;
    /**
     * Every screen built through open is recorded here, so stop can destroy all of them however
     * many a test opened.
     */
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @After
    public void stop() {
        for (ActivityController<?> screen : screens)
            screen.destroy(); // unregisters SMS handlers
        server.stop();
    }

    @Test
    public void loginPasswordChangesAfterTheSmsCode() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        EditDataAcitivtiy edit = openProfile();
        edit.findViewById(R.id.btnFix).performClick();
        UpdataPassWordActivity change = open(UpdataPassWordActivity.class, shadowOf(edit).getNextStartedActivityForResult());
        // One activity serves both password kinds; the login-password button gives it this page
        // title.
        assertEquals("修改密码", ((TextView) change.findViewById(R.id.pageName)).getText().toString());
        submitWithCode(change, "13800138000", "changed9");

        assertTrue(AppTestSupport.waitFor(change::isFinishing));
        assertEquals("changed9", server.data().find("users", "id", "1").get("passWord").getAsString());
        // No config preference may hold the new password after the change.
        assertFalse(change.getSharedPreferences("config", 0).getAll().containsValue("changed9"));
        AppTestSupport.login("13800138000", "changed9");
    }

    @Test
    public void payPasswordAndSafeMobileChange() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        EditDataAcitivtiy edit = openProfile();
        edit.findViewById(R.id.btnFixPay).performClick();
        ShadowActivity.IntentForResult payIntent = shadowOf(edit).getNextStartedActivityForResult();
        UpdataPassWordActivity pay = open(UpdataPassWordActivity.class, payIntent);
        submitWithCode(pay, "13800138000", "778899");
        assertTrue(AppTestSupport.waitFor(pay::isFinishing));
        assertEquals("778899", server.data().find("users", "id", "1").get("payPwd").getAsString());
        // Robolectric does not deliver activity results by itself, so the pay screen's result
        // intent is fed back to the profile, whose pay button text then changes.
        shadowOf(edit).receiveResult(payIntent.intent, Activity.RESULT_OK, shadowOf(pay).getResultIntent());
        assertEquals("修改", ((TextView) edit.findViewById(R.id.btnFixPay)).getText().toString());

        edit.findViewById(R.id.btnGetCode).performClick();
        ShadowActivity.IntentForResult verifyIntent = shadowOf(edit).getNextStartedActivityForResult();
        VerificationAcitivity verify = open(VerificationAcitivity.class, verifyIntent);
        submitWithCode(verify, "13800138000", null); // the old safe mobile first
        // The title switch marks the second step, in which the new mobile is verified on the same
        // screen.
        assertTrue(AppTestSupport.waitFor(() -> "验证新密保手机".equals(((TextView) verify.findViewById(R.id.pageName)).getText().toString())));
        submitWithCode(verify, "13955556666", null);
        assertTrue(AppTestSupport.waitFor(verify::isFinishing));
        assertEquals("13955556666", server.data().find("users", "id", "1").get("safemobile").getAsString());
        shadowOf(edit).receiveResult(verifyIntent.intent, Activity.RESULT_OK, shadowOf(verify).getResultIntent());
        // The profile masks the number to its first three and last four digits: 13955556666 shows
        // as 139****6666.
        assertEquals("139****6666", ((TextView) edit.findViewById(R.id.securityTel)).getText().toString());
    }

    private EditDataAcitivtiy openProfile() throws Exception {
        EditDataAcitivtiy edit = open(EditDataAcitivtiy.class, null);
        // Waiting for the scroll view to show keeps clicks from running before the screen's
        // content appears.
        assertTrue(AppTestSupport.waitFor(() -> edit.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE));
        return edit;
    }

    private <T extends Activity> T open(Class<T> type, ShadowActivity.IntentForResult intent) {
        // A null wrapper gives buildActivity a null intent, so the activity is launched without
        // extras.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent == null ? null : intent.intent).setup();
        screens.add(screen);
        return screen.get();
    }

    /** Types the mobile, gets its SMS code (through the picture code), types the code and the password, submits. */
    private static void submitWithCode(Activity screen, String mobile, String password) {
        // The verification screen names its mobile field securityTel, while the password screens
        // use userTel.
        EditText tel = screen.findViewById(screen instanceof VerificationAcitivity ? R.id.securityTel : R.id.userTel);
        tel.setText(mobile);
        screen.findViewById(R.id.btnGetCode).performClick();
        SmsCodes.passPictureCode();
        ((EditText) screen.findViewById(R.id.verificationCode)).setText(SmsCodes.sent(mobile));
        // A null password skips the field, as callers do for the verification screen.
        if (password != null)
            ((EditText) screen.findViewById(R.id.newPassWord)).setText(password);
        screen.findViewById(R.id.btnSubmit).performClick();
    }
}

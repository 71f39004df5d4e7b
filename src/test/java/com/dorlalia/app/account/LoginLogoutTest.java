/*
 * Checks the login session as both the personal tab and the server see it. One test starts
 * MainActivity with the flag extra set to 1 and reads the personal tab's view. It then logs in and
 * later logs out through the settings screen, asserting at each stage the tab's texts, the stored
 * user id and user 1's push registration id on the server. The other test submits bad credentials
 * on the login screen and expects an error toast and no session.
 */
package com.dorlalia.app.account;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AppSettingActivity;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.fragment.PersonalFragment;
import com.dorlalia.app.tools.UserUitls;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Log in through LoginActivity, the personal tab shows the user, the settings screen logs out. */
@RunWith(RobolectricTestRunner.class)
public class LoginLogoutTest {

    private ShopServer server;
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        // main stays null in the test that never builds MainActivity, so the lifecycle teardown is
        // skipped there.
        if (main != null)
            main.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void personalTabShowsTheLoggedInUserUntilLogout() throws Exception {
        server = AppTestSupport.startServer();
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1)).setup();
        View tab = PersonalFragment.newInstance().getView();
        // Before login the tab shows its logged-out label.
        assertTrue(AppTestSupport.texts(tab).contains("登录/注册"));

        AppTestSupport.login("13800138000", "123456");
        assertTrue(AppTestSupport.waitForAnswers(() -> AppTestSupport.texts(tab).contains("13800138000")));
        assertTrue(AppTestSupport.texts(tab).contains("268.50"));
        assertFalse(AppTestSupport.texts(tab).contains("登录/注册"));
        assertEquals("1", UserUitls.getUserId());
        // No value in the config preferences may equal the password, so login does not keep it
        // there in plain text.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("config", 0).getAll().containsValue("123456"));
        // The login's broadcast hands the push registration id to the server (UpdateRegId).
        assertTrue(AppTestSupport.waitFor(() -> !server.data().find("users", "id", "1").get("regId").getAsString().isEmpty()));

        tab.findViewById(R.id.btnSetting).performClick();
        // getNextStartedActivity takes the intent off the queue, so the settings screen is built
        // from exactly what the tab's button started.
        Intent settings = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(AppSettingActivity.class.getName(), settings.getComponent().getClassName());
        AppSettingActivity setting = Robolectric.buildActivity(AppSettingActivity.class, settings).setup().get();
        setting.findViewById(R.id.btnQuit).performClick();

        // These checks run without waiting, so quitting must finish the screen, clear the session
        // and reset the tab's texts before the click returns.
        assertTrue(setting.isFinishing());
        assertFalse(UserUitls.validateLogin());
        assertTrue(AppTestSupport.texts(tab).contains("登录/注册"));
        assertFalse(AppTestSupport.texts(tab).contains("13800138000"));
        // LoginOut: the server stops pushing to this device.
        assertTrue(AppTestSupport.waitFor(() -> server.data().find("users", "id", "1").get("regId").getAsString().isEmpty()));
    }

    @Test
    public void wrongPasswordOrUnknownUserIsRefused() throws Exception {
        server = AppTestSupport.startServer();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // One attempt pairs the seeded mobile with a wrong password, the other an unknown mobile
        // with the seeded password; both must give the same toast.
        for (String[] attempt : new String[][]{{"13800138000", "wrong1"}, {"13700000000", "123456"}}) {
            // Resetting the toast record keeps the second attempt's wait from passing on the first
            // attempt's toast.
            ShadowToast.reset();
            ((EditText) login.findViewById(R.id.userMessage)).setText(attempt[0]);
            ((EditText) login.findViewById(R.id.passWord)).setText(attempt[1]);
            login.findViewById(R.id.btnLogin).performClick();
            assertTrue(AppTestSupport.waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast())));
            assertFalse(login.isFinishing());
            assertFalse(UserUitls.validateLogin());
        }
    }
}

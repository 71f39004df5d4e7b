/*
 * Checks the settings screen for logged-in user 1. It covers the cache size that the screen shows
 * and clears, and the push switch whose state the server keeps and a second screen shows again. It
 * also checks that the push registration id reaches the server through the registration broadcast.
 */
package com.dorlalia.app.account;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AppSettingActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

import cn.jpush.android.api.JPushInterface;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings screen switches and keeps the push setting and clears the cache; the push id reaches the server. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void pushSettingIsKeptAndTheCacheCleared() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.bin");
        try (FileOutputStream out = new FileOutputStream(cached)) {
            // The 3072 bytes are shown as 3.00KB, since 3072 / 1024 = 3.
            out.write(new byte[3072]);
        }
        AppSettingActivity settings = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertEquals("3.00KB", ((TextView) settings.findViewById(R.id.cacheSize)).getText().toString());
        assertTrue(AppTestSupport.waitFor(() -> settings.findViewById(R.id.imageClose).getVisibility() == View.GONE));

        settings.findViewById(R.id.imageOpen).performClick();
        assertTrue(AppTestSupport.waitFor(() -> settings.findViewById(R.id.imageOpen).getVisibility() == View.GONE));
        // The click stores pushStatus 0 for user 1 on the server.
        assertEquals("0", server.data().find("users", "id", "1").get("pushStatus").getAsString());
        // A fresh settings screen shows the same state, so the state is read back rather than held
        // by the first screen.
        AppSettingActivity again = Robolectric.buildActivity(AppSettingActivity.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> again.findViewById(R.id.imageOpen).getVisibility() == View.GONE));

        again.findViewById(R.id.clearCache).performClick();
        // After clearing, the size label reads 0k and the cached file is gone.
        assertEquals("0k", ((TextView) again.findViewById(R.id.cacheSize)).getText().toString());
        assertTrue(!cached.exists());

        // The push service announces this device's registration id; RegistrationIDReiceiver hands it to the server.
        assertTrue(AppTestSupport.waitFor(() -> server.data().find("users", "id", "1").has("regId"))); // the login's
        // Blanking the id set at login means the next wait can only pass through the broadcast
        // below.
        server.data().find("users", "id", "1").addProperty("regId", "");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("cn.jpush.android.intent.REGISTRATION"));
        String regId = JPushInterface.getRegistrationID(RuntimeEnvironment.getApplication());
        assertTrue(AppTestSupport.waitFor(() -> regId.equals(server.data().find("users", "id", "1").get("regId").getAsString())));
    }
}

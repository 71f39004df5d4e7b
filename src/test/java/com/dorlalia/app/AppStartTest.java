/*
 * Runs MainActivity under Robolectric against a local shop server, with storage and location
 * permissions granted and a network location fed in. It then waits until the home tab's texts
 * include two store names. After the checks it prints every visible text and renders the decor
 * view to a PNG under target/start. The server is stopped after each test.
 */
package com.dorlalia.app;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;

import com.dorlalia.app.activity.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: the app opens as a phone opens it and its home tab lists the stand-in's stores.
 * Also the start command (README): it prints the screen's texts and writes target/start/home.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w400dp-h1800dp")
public class AppStartTest {

    private ShopServer server;

    @After
    public void stop() {
        // JUnit runs this after each test, whether it passed or failed.
        server.stop();
    }

    @Test
    public void homeTabShowsTheServersStores() throws Exception {
        // startServer also points the app's HTTP setting at this server, so it must run before the
        // activity is built.
        server = AppTestSupport.startServer();
        Application app = RuntimeEnvironment.getApplication();
        // Granted up front so the app's runtime permission checks pass without showing dialogs.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // The network provider must be enabled for the simulated location below to reach the app.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);

        // setup drives the activity through create, start, resume and visible, so the screen
        // exists before the location is sent.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final View screen = controller.get().getWindow().getDecorView();
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(34.7466);
        here.setLongitude(113.6253);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);

        // Only the store list shows these two: the flash sale holds goods of other stores.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("福满楼饺子馆")));
        // Read again after the wait, so the second name is checked against the screen that already
        // shows the first.
        List<String> texts = AppTestSupport.texts(screen);
        assertTrue(texts.contains("鲜果时光水果店"));

        System.out.println("Screen texts: " + texts);
        // Relative path, resolved against the test's working directory.
        File dir = new File("target/start");
        dir.mkdirs();
        // The bitmap takes the decor view's laid-out size, set by the w400dp-h1800dp qualifiers;
        // native graphics mode makes the drawing produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(dir, "home.png"))) {
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Drives the app's update screens under Robolectric against a shop server that each test starts
 * and stop shuts down. The first test checks the server's version and expects the offer panel with
 * its notes. It then downloads the package, compares its bytes to the server's resource file, and
 * gives the saved file and the installed app one package name and signature, so the install button
 * starts a package-archive view intent. The second test first sees the mall screen's update
 * dialog, then lowers the server's version code and expects only the no-update message.
 */
package com.dorlalia.app.account;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.view.View;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.CheakUpdataActivity;
import com.dorlalia.app.activitynew.GiftPurchaseNewActivity;
import com.dorlalia.app.tools.Constants;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import shopserver.ShopServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Version check: a newer version on the server is offered, downloaded from the stand-in and installed. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    /**
     * Assigned inside each test body rather than in a before method, so stop relies on the test
     * having reached its first line.
     */
    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void newerVersionIsDownloadedAndInstalled() throws Exception {
        server = AppTestSupport.startServer();
        // External storage is reported as mounted before the screen is built; the downloaded file
        // is later read back from Constants.APP_SAVE_PATH.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        CheakUpdataActivity screen = Robolectric.buildActivity(CheakUpdataActivity.class).setup().get();
        screen.findViewById(R.id.cheakUpdata).performClick();
        // The check completes asynchronously, so the test waits for layout2 to become visible
        // instead of asserting at once.
        assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.layout2).getVisibility() == View.VISIBLE));
        // The release notes must appear as one single text with line breaks, not as separate
        // views.
        assertTrue(AppTestSupport.texts(screen.findViewById(R.id.layout2)).contains("外卖、到店与商城购物\n余额支付与优惠券\n消息通知分类"));

        screen.findViewById(R.id.btnDownload).performClick();
        assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.installApk).getVisibility() == View.VISIBLE));
        // The download is expected under the save directory, named after the app_name string
        // resource.
        File apk = new File(Constants.APP_SAVE_PATH, screen.getString(R.string.app_name));
        try (InputStream served = ShopServer.class.getResourceAsStream("files/apk/user.apk")) {
            // A byte-for-byte comparison with the package resource on the server's classpath, so a
            // partial or altered download fails here.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(apk.toPath()));
        }

        // The downloaded package is the app's own, signed as the installed one (a real package would be).
        Signature signature = new Signature("0a0b0c");
        // The installed package's info and the archive info for the saved path get the same
        // package name and one identical signature before the install click.
        shadowOf(screen.getPackageManager()).getInternalMutablePackageInfo(screen.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = screen.getPackageName();
        archive.signatures = new Signature[]{signature};
        shadowOf(screen.getPackageManager()).setPackageArchiveInfo(apk.getPath(), archive);
        screen.findViewById(R.id.installApk).performClick();
        // getNextStartedActivity takes the next intent the screen started; it must view the saved
        // file's path with the package-archive MIME type.
        Intent install = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(apk.getPath(), install.getData().getPath());
    }

    @Test
    public void updateIsOfferedOnlyWhenTheServersVersionIsNewer() throws Exception {
        server = AppTestSupport.startServer();
        Activity mall = Robolectric.buildActivity(GiftPurchaseNewActivity.class).setup().get();
        // Building the mall screen alone is enough to raise the update dialog; null is checked
        // first because no dialog may exist yet.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
        Dialog offer = ShadowDialog.getLatestDialog();
        // The dialog's whole decor view is searched, so the version label may sit in any child
        // view.
        assertTrue(AppTestSupport.texts(offer.getWindow().getDecorView()).contains("版本：1.1"));

        // Sets versoncode to 1 on the android entry of the versions data, so the server's version
        // is no longer newer than the app's.
        server.data().find("versions", "vType", "android").addProperty("versoncode", 1);
        CheakUpdataActivity screen = Robolectric.buildActivity(CheakUpdataActivity.class).setup().get();
        screen.findViewById(R.id.cheakUpdata).performClick();
        // With the lower version the screen shows tvUpdataMessage and layout2 stays GONE, so no
        // download is offered.
        assertTrue(AppTestSupport.waitFor(() -> screen.findViewById(R.id.tvUpdataMessage).getVisibility() == View.VISIBLE));
        assertEquals(View.GONE, screen.findViewById(R.id.layout2).getVisibility());
    }
}

/*
 * Exercises the app's web screens under Robolectric: the banner page's link handling and script
 * calls, the goods page's picture interface that opens the image viewer, and the help page's
 * title, dial and back buttons. Script methods are called directly on the objects registered with
 * each WebView, and every expected screen change is read from the next started intent through
 * next. open builds the banner page the way the home screen opens it, and it is rebuilt after each
 * call that finishes the page.
 */
package com.dorlalia.app.address;

import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.BaseWebActivity;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.RechargeActivity;
import com.dorlalia.app.activity.ShowImagesActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.web.BannerJavascriptInterface;
import com.dorlalia.app.web.GoodsJavascriptInterface;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app's web pages and what their scripts call. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    /**
     * The URL the banner page must load; open passes it as the url extra.
     */
    private static final String PAGE = "http://www.shop.example/m/app/active.aspx";

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void bannerPageOpensScreensAndSignsUpAfterTheShare() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // Logged in first, because the signup later stores a supApplies record for user 1.
        BanderWebActivity page = open().get();
        assertEquals("新店推荐", ((TextView) page.findViewById(R.id.pageName)).getText().toString());
        WebView web = page.findViewById(R.id.web);
        assertEquals(PAGE, shadowOf(web).getLastLoadedUrl());
        WebViewClient links = shadowOf(web).getWebViewClient();
        // A link on the page's own host stays in the WebView and returns false, while another host
        // is handed out and starts a VIEW intent.
        assertFalse(links.shouldOverrideUrlLoading(web, "http://www.shop.example/m/app/store.aspx?id=3"));
        assertTrue(links.shouldOverrideUrlLoading(web, "http://www.other.example/"));
        assertEquals(Intent.ACTION_VIEW, shadowOf(page).getNextStartedActivity().getAction());
        // The script object is looked up under the name "android" it was registered with on the
        // WebView.
        BannerJavascriptInterface script = (BannerJavascriptInterface) shadowOf(web).getJavascriptInterface("android");

        // Each userProfile kind leads to one action: store and goods start their screens with the
        // id as an extra, login shows a dialog, and topup starts recharge and finishes the page.
        script.userProfile("store", "3");
        assertEquals("3", next(page, StoreActivity.class).getStringExtra("storeId"));
        script.userProfile("goods", "101");
        assertEquals("101", next(page, GoodsDetailsActivity.class).getStringExtra("goodId"));
        script.userProfile("login", "");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        script.userProfile("topup", "");
        next(page, RechargeActivity.class);
        assertTrue(page.isFinishing());

        // The page was finished by topup, so a fresh page and its own script object are needed for
        // the next call.
        page = open().get();
        script = (BannerJavascriptInterface) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("android");
        script.userProfile("myinfo", "");
        next(page, EditDataAcitivtiy.class);

        page = open().get();
        web = page.findViewById(R.id.web);
        script = (BannerJavascriptInterface) shadowOf(web).getJavascriptInterface("android");
        // The share kind takes a JSON string; its fields reach the server only once the share
        // popup's button is clicked.
        script.userProfile("share", "{\"truename\":\"张伟\",\"address\":\"泉城路180号\",\"shareUser\":\"13912345678\"}");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        // Copied into a local that never changes, so the lambda may read it while page is
        // reassigned.
        BanderWebActivity shared = page;
        assertTrue(AppTestSupport.waitFor(shared::isFinishing));
        // Once the share is carried out, the signup goes through, the page finishes and the toast
        // reports success.
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        JsonObject apply = server.data().find("supApplies", "userId", "1");
        assertEquals("张伟", apply.get("truename").getAsString());
        assertEquals("泉城路180号", apply.get("address").getAsString());
        assertEquals("13912345678", apply.get("shareUser").getAsString());

        page = open().get();
        script = (BannerJavascriptInterface) shadowOf((WebView) page.findViewById(R.id.web)).getJavascriptInterface("android");
        // The index kind just finishes the page.
        script.userProfile("index", "");
        assertTrue(page.isFinishing());
    }

    @Test
    public void goodsPagePicturesOpenTheViewerAtTheTappedOne() throws Exception {
        server = AppTestSupport.startServer();
        Intent goods = new Intent(RuntimeEnvironment.getApplication(), GoodsDetailsActivity.class).putExtra("goodId", "101");
        GoodsDetailsActivity details = Robolectric.buildActivity(GoodsDetailsActivity.class, goods).setup().get();
        GoodsJavascriptInterface script = (GoodsJavascriptInterface) shadowOf((WebView) details.findViewById(R.id.web)).getJavascriptInterface("imagelistner");
        // The paths arrive as one comma-joined string with a trailing comma; the viewer must get
        // two paths, and the tapped one is the second.
        script.openImage("http://www.shop.example/upload/1.png,http://www.shop.example/upload/2.png,", "http://www.shop.example/upload/2.png");
        Intent viewer = next(details, ShowImagesActivity.class);
        assertEquals(2, ((ArrayList<?>) viewer.getSerializableExtra("imagepaths")).size());
        ShowImagesActivity images = Robolectric.buildActivity(ShowImagesActivity.class, viewer).setup().get();
        // The viewer opens at the tapped picture, shown as its index over the count: 2/2.
        assertEquals("2/2", ((TextView) images.findViewById(R.id.tv_index_newsimage)).getText().toString());
        assertFalse(images.isFinishing());
    }

    @Test
    public void helpPageShowsItsTitleAndDialsTheServiceNumber() throws Exception {
        server = AppTestSupport.startServer();
        // BaseWebActivity takes url, pageName and phone extras: the title shows pageName and the
        // phone button dials the number.
        Intent help = new Intent(RuntimeEnvironment.getApplication(), BaseWebActivity.class)
                .putExtra("url", "http://www.mall.example/m/app/help.aspx?utype=1")
                .putExtra("pageName", "帮助中心")
                .putExtra("phone", "400-800-6688");
        BaseWebActivity page = Robolectric.buildActivity(BaseWebActivity.class, help).setup().get();
        assertEquals("帮助中心", ((TextView) page.findViewById(R.id.pageName)).getText().toString());
        assertEquals("http://www.mall.example/m/app/help.aspx?utype=1", shadowOf((WebView) page.findViewById(R.id.web)).getLastLoadedUrl());
        page.findViewById(R.id.btnPhone).performClick();
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number appears unchanged in the tel: URI, dashes included.
        assertEquals("tel:400-800-6688", dial.getDataString());
        page.findViewById(R.id.btnBack).performClick();
        assertTrue(page.isFinishing());
    }

    /** The page as the home screen's "新店推荐" opens it. */
    private static ActivityController<BanderWebActivity> open() {
        // A new intent and activity each time, because several script calls finish the page they
        // run on.
        Intent web = new Intent(RuntimeEnvironment.getApplication(), BanderWebActivity.class);
        web.putExtra("url", PAGE);
        web.putExtra("pageName", "新店推荐");
        return Robolectric.buildActivity(BanderWebActivity.class, web).setup();
    }

    /**
     * Takes the next started intent and requires its component to be the given screen class; when
     * nothing was started, getComponent throws instead of the helper returning null.
     */
    private static Intent next(android.app.Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}

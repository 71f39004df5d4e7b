/*
 * Submits the store application form and checks that a full form is stored by the server while an
 * empty store name is refused on the screen. fill builds a new screen, fills its four fields and
 * clicks submit, then returns the screen so each test can check whether it finished.
 */
package com.dorlalia.app.money;

import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.CreateStoreActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** An application to open a store. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class OpenStoreTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    /**
     * Every field except the store name is fixed, so the tests vary only that one.
     */
    private static CreateStoreActivity fill(String storeName) {
        CreateStoreActivity create = Robolectric.buildActivity(CreateStoreActivity.class).setup().get();
        ((EditText) create.findViewById(R.id.trueName)).setText("张伟");
        ((EditText) create.findViewById(R.id.phone)).setText("13800138000");
        ((EditText) create.findViewById(R.id.storeName)).setText(storeName);
        ((EditText) create.findViewById(R.id.storeAddress)).setText("郑州市金水区花园路12号");
        create.findViewById(R.id.btnSubmit).performClick();
        return create;
    }

    @Test
    public void applicationIsKept() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        CreateStoreActivity create = fill("张记凉皮");
        // The screen finishes only after the server answers, so this is awaited before the toast
        // is read.
        assertTrue(AppTestSupport.waitFor(create::isFinishing));
        assertEquals("申请已提交，请等待审核", ShadowToast.getTextOfLatestToast());
        JsonObject apply = server.data().find("storeApplies", "storeName", "张记凉皮");
        // The form has no user id field, yet the stored application carries the logged-in user's
        // id 1.
        assertEquals("1", apply.get("userId").getAsString());
        assertEquals("郑州市金水区花园路12号", apply.get("storeAddress").getAsString());
    }

    @Test
    public void emptyFieldIsRefusedByTheScreen() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // The empty name is caught before any request is sent, so the toast is read without
        // waiting.
        CreateStoreActivity create = fill("");
        assertEquals("请输入开店名称", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
        // Nothing reaches the server's storeApplies list.
        assertEquals(0, server.data().list("storeApplies").size());
    }
}

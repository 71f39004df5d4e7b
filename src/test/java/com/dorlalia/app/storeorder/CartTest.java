/*
 * Drives the cart tab of the main screen against a ShopServer seeded with one extra cart line, and
 * checks deleting a line, raising a count and a per-user limit on both the screen and the server.
 * StoreOrderScreens finds rows by their text and finds the delete popup. waitForAnswers is used
 * where the server must answer before a check, and waitFor(() -> true) is called between clicks
 * that need no server answer. The last step posts the count change straight to the server, to show
 * that the server also enforces the limit, not just the tab.
 */
package com.dorlalia.app.storeorder;

import android.view.View;
import android.view.ViewGroup;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.net.Xutils;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The cart tab lists the user's lines by store; counts change, totals follow, deleted lines go. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class CartTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void cartTabChangesCountsAndDeletesLines() throws Exception {
        server = AppTestSupport.startServer();
        JsonObject added = new JsonObject();
        added.addProperty("id", "4");
        added.addProperty("userId", "1");
        added.addProperty("storeId", "2");
        added.addProperty("goodsId", "104");
        added.addProperty("goodsNum", "1");
        server.data().list("carts").add(added);
        AppTestSupport.login("13800138000", "123456");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewGroup) main.findViewById(R.id.mainBottom)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitForAnswers(() -> AppTestSupport.texts(screen).contains("宫保鸡丁")));
        // Before any change, the screen shows both dishes, the total ￥55.90 and the count 6.
        assertTrue(AppTestSupport.texts(screen).containsAll(java.util.Arrays.asList("羊肉烩面", "珍珠奶茶", "￥55.90", "6")));

        // Delete the tea: choose it, the bin, then the pop-up's OK.
        StoreOrderScreens.row(screen, "珍珠奶茶").findViewById(R.id.ivCheckGood).performClick();
        AppTestSupport.waitFor(() -> true);
        StoreOrderScreens.click(screen, R.id.delMenu);
        StoreOrderScreens.popup().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> !AppTestSupport.texts(screen).contains("珍珠奶茶")));
        assertNull(server.data().find("carts", "id", "3"));

        // One more noodle soup, a line not chosen: edit the store, plus, done.
        StoreOrderScreens.row(screen, "老街口烩面馆").findViewById(R.id.tvEdit).performClick();
        AppTestSupport.waitFor(() -> true);
        // Plus on the noodle row while its store is in edit mode; the row itself is not chosen.
        StoreOrderScreens.row(screen, "羊肉烩面").findViewById(R.id.btnPlus).performClick();
        AppTestSupport.waitFor(() -> true);
        // The total on the screen changes before the edit is ended.
        assertTrue(AppTestSupport.texts(screen).contains("￥73.9"));
        StoreOrderScreens.row(screen, "老街口烩面馆").findViewById(R.id.tvEdit).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> AppTestSupport.texts(screen).contains("5")));
        assertEquals("3", server.data().find("carts", "id", "1").get("goodsNum").getAsString());
        // The done label is gone, so edit mode has ended.
        assertFalse(AppTestSupport.texts(screen).contains("完成"));

        // 凉拌牛肉 is on flash sale, two a user: the tab and the server refuse a third.
        StoreOrderScreens.row(screen, "老街口烩面馆").findViewById(R.id.tvEdit).performClick();
        AppTestSupport.waitFor(() -> true);
        StoreOrderScreens.row(screen, "凉拌牛肉").findViewById(R.id.btnPlus).performClick();
        AppTestSupport.waitFor(() -> true);
        // A second plus would make three of the flash-sale goods, one over the limit of two, so
        // the tab refuses it and keeps 2.
        StoreOrderScreens.row(screen, "凉拌牛肉").findViewById(R.id.btnPlus).performClick();
        AppTestSupport.waitFor(() -> true);
        assertEquals("此商品限购2份", ShadowToast.getTextOfLatestToast());
        assertTrue(AppTestSupport.texts(StoreOrderScreens.row(screen, "凉拌牛肉")).contains("2"));
        String[] answer = new String[1];
        Map<String, String> form = new HashMap<>();
        form.put("action", "SetCartCountList");
        form.put("userId", "1");
        form.put("paraStr", "[{\"cartId\":\"2\",\"goodNum\":\"3\"}]");
        Xutils.getInstance().post("http://www.shop.example/webApi/Handler/userApi.ashx", form, new Xutils.XCallBack() {
            @Override
            public void onResponse(String result) {
                answer[0] = result;
            }

            @Override
            public void onError(Throwable ex) {
            }
        });
        // onError does nothing, so a failed request shows up only as this wait timing out.
        assertTrue(AppTestSupport.waitFor(() -> answer[0] != null));
        JsonObject refused = JsonParser.parseString(answer[0]).getAsJsonObject();
        assertEquals("0", refused.get("code").getAsString());
        assertEquals("此商品限购2份", refused.get("message").getAsString());
        assertEquals("1", server.data().find("carts", "id", "2").get("goodsNum").getAsString());
    }
}

/*
 * Checks the favourites screen against the shop server with a logged-in user. A store is first
 * favourited from its own page; the favourites screen's goods and store lists are then read, one
 * row of each is removed through its button, and the server's favourites data is checked. Rows are
 * found and clicked with the static helpers of StoreAddressTest.
 */
package com.dorlalia.app.address;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.CollectManageActivity;
import com.dorlalia.app.activity.StoreActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The user's favourite goods and stores. */
@RunWith(RobolectricTestRunner.class)
public class FavouriteTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void favouritesShowGoodsAndStoresAndARemovedOneGoes() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // A store favourite through the store page's favourite button (AddUserFav).
        StoreActivity store = Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", "1")).setup().get();
        View favour = store.findViewById(R.id.btnCollect);
        // The button's tag holds the favourite state; waiting for 0 makes sure the store page has
        // loaded before the click, and waiting for 1 shows the add took effect.
        assertTrue(AppTestSupport.waitFor(() -> Integer.valueOf(0).equals(favour.getTag())));
        favour.performClick();
        assertTrue(AppTestSupport.waitFor(() -> Integer.valueOf(1).equals(favour.getTag())));

        CollectManageActivity screen = Robolectric.buildActivity(CollectManageActivity.class).setup().get();
        ListView goods = screen.findViewById(R.id.goodListView);
        ListView stores = screen.findViewById(R.id.listView);
        // Both lists fill asynchronously, so the wait covers one goods title and one store name
        // before the other texts are read without waiting.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(goods).contains("珍珠奶茶")
                && AppTestSupport.texts(stores).contains("老街口烩面馆")));
        List<String> goodsTexts = AppTestSupport.texts(goods);
        assertTrue(goodsTexts.contains("羊肉烩面"));
        assertTrue(goodsTexts.contains("￥18.00"));
        List<String> storeTexts = AppTestSupport.texts(stores);
        assertTrue(storeTexts.contains("喜茶坊奶茶"));
        assertTrue(storeTexts.contains("郑州市金水区经三路68号"));
        assertTrue(storeTexts.contains("销量1286单"));

        StoreAddressTest.click(StoreAddressTest.row(stores, "喜茶坊奶茶"), "取消收藏");
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(stores).contains("喜茶坊奶茶")));
        StoreAddressTest.click(StoreAddressTest.row(goods, "羊肉烩面"), "取消收藏");
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(goods).contains("羊肉烩面")));
        // The two removed favourites must be gone from the server under favId 1 and 2, while user
        // 1 keeps exactly two favourites.
        assertNull(server.data().find("favourites", "favId", "1"));
        assertNull(server.data().find("favourites", "favId", "2"));
        assertEquals(2, server.data().where("favourites", "userId", "1").size());
        // The goods favourite that was not removed must still be listed.
        assertTrue(AppTestSupport.texts(goods).contains("珍珠奶茶"));
    }
}

/*
 * Checks the scratch card that follows a paid order, against a local ShopServer. PayResultActivity
 * for paid order 5002 opens RubblerActivity on its own, sharing the card doubles its amount on the
 * server, and the card's image button opens the ScratchActivity list. Amounts are read both from
 * the screens and from the server's scratches, users and accountRecords data.
 */
package com.dorlalia.app.storeorder;

import android.content.Intent;
import android.view.View;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.PayResultActivity;
import com.dorlalia.app.activity.RubblerActivity;
import com.dorlalia.app.activity.ScratchActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A paid order's result opens its scratch card; sharing doubles it; the cards are listed. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class ScratchTest {

    /**
     * Started by the test; the card amounts and account records the assertions read come from it.
     */
    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void sharedScratchCardIsDoubled() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), PayResultActivity.class).putExtra("orderId", "5002");
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, paid).setup().get();
        // The result screen starts the card without any tap, so the test waits for that start.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(result).peekNextStartedActivity() != null));
        assertTrue(AppTestSupport.texts(result.getWindow().getDecorView()).containsAll(Arrays.asList("喜茶坊奶茶", "20240614183502")));
        Intent card = shadowOf(result).getNextStartedActivity();
        assertEquals(RubblerActivity.class.getName(), card.getComponent().getClassName());

        RubblerActivity rubbler = Robolectric.buildActivity(RubblerActivity.class, card).setup().get();
        View screen = rubbler.getWindow().getDecorView();
        // Worked: the card shows 1.20, and sharing it to WeChat from the share pop-up doubles it
        // to 2.40.
        assertTrue(AppTestSupport.texts(screen).contains("1.20"));
        rubbler.findViewById(R.id.btnShareStep1).performClick();
        StoreOrderScreens.popup().findViewById(R.id.wechat).performClick();
        // The image button is shown once sharing is done, so it also marks the point where the
        // server has been updated.
        assertTrue(AppTestSupport.waitFor(() -> rubbler.findViewById(R.id.imageButton).getVisibility() == View.VISIBLE));
        assertEquals("2.40", server.data().find("scratches", "orderId", "5002").get("money").getAsString());
        // The user's running scratch total rises by the 1.20 that sharing adds, reaching 13.20.
        assertEquals("13.20", server.data().find("users", "id", "1").get("allScratch").getAsString());
        // The encourage records are read in list order and the last one is taken as the newest; it
        // holds 1.20, the half added by sharing, not the whole 2.40.
        JsonArray records = server.data().where("accountRecords", "type", "encourage");
        JsonElement record = records.get(records.size() - 1);
        assertEquals("1.20", record.getAsJsonObject().get("money").getAsString());

        // The image button opens the list of the user's cards.
        rubbler.findViewById(R.id.imageButton).performClick();
        Intent list = shadowOf(rubbler).getNextStartedActivity();
        assertEquals(ScratchActivity.class.getName(), list.getComponent().getClassName());
        ScratchActivity scratches = Robolectric.buildActivity(ScratchActivity.class, list).setup().get();
        View cards = scratches.getWindow().getDecorView();
        // The list shows this card's doubled 2.40 next to a card count and a sum taken from the
        // seed data.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(cards).contains("2.40")));
        assertTrue(AppTestSupport.texts(cards).containsAll(Arrays.asList("2张", "10.80")));
    }
}

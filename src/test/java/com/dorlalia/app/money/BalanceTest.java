/*
 * Starts a ShopServer, logs in as the seeded user and checks that the account screen shows the
 * balance and its three sums, then follows the top-up and cashback links. Each linked screen is
 * built by hand from the Intent that the account screen's click recorded. Screen texts are polled
 * with waitFor because they fill in only after the server answers.
 */
package com.dorlalia.app.money;

import android.content.Intent;
import android.view.View;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AccountActivity;
import com.dorlalia.app.activity.AllconsumedActivity;
import com.dorlalia.app.activity.BackNowActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The balance and its records, as the account screen shows them. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BalanceTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void accountShowsBalanceAndSumsAndOpensEachKindOfRecords() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        AccountActivity account = Robolectric.buildActivity(AccountActivity.class).setup().get();
        View screen = account.getWindow().getDecorView();
        // Waits for 268.50 first, since the balance and sums appear only after the server answers;
        // the checks after it read the texts once, without waiting.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("268.50")));
        List<String> texts = AppTestSupport.texts(screen);
        // The assertion message is the full text list, so a failure shows what the screen actually
        // held.
        assertTrue(texts.toString(), texts.contains("36.00") && texts.contains("200.00") && texts.contains("35.00"));

        account.findViewById(R.id.rlAlltopup).performClick();
        // Under Robolectric the click does not start the activity; it only records the Intent,
        // which is used here to build the top-up list.
        Intent intent = shadowOf(account).getNextStartedActivity();
        AllconsumedActivity topups = Robolectric.buildActivity(AllconsumedActivity.class, intent).setup().get();
        View list = topups.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("+200.00")));
        assertTrue(AppTestSupport.texts(list).contains("支付宝充值"));

        // The account screen is still alive, so it can be clicked again; getNextStartedActivity
        // returns this second click's Intent because the first one was already taken.
        account.findViewById(R.id.rlAllcashback).performClick();
        BackNowActivity cashback = Robolectric.buildActivity(BackNowActivity.class,
                shadowOf(account).getNextStartedActivity()).setup().get();
        View back = cashback.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(back).contains("+5.00")));
        // Besides the +5.00 row, the cashback screen's oldbackMoney field shows the sum 5.00.
        assertEquals("5.00", ((android.widget.TextView) cashback.findViewById(R.id.oldbackMoney)).getText().toString());
    }
}

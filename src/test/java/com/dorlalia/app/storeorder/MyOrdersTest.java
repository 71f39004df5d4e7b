/*
 * Moves store orders between states through the order list screens, against a local ShopServer:
 * PersonalOrderInfoActivity opens on the tab that PAGE_INDEX chooses, and AllOrderInfoActivity
 * lists every order. Row buttons and their confirm pop-ups send changes to the server; each check
 * waits for the row to change on screen and then reads the order's new fields from the server
 * data. The paging test seeds more wait-accept orders than one page holds, then pulls the list up
 * to fetch the rest.
 */
package com.dorlalia.app.storeorder;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AllOrderInfoActivity;
import com.dorlalia.app.activity.OrderDetails;
import com.dorlalia.app.activity.PersonalOrderInfoActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.adapter.DaijiedanAdapter;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** My store orders by state; receiving and cancelling (from the 待付款 tab) move them, a late one is claimed for, ordering again fills the cart; a row opens its details. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class MyOrdersTest {

    /**
     * Started by each test; it serves the seeded orders and keeps the changes the screens make,
     * which the assertions read back.
     */
    private ShopServer server;

    /**
     * Stops the server after each test so the next test starts from fresh seed data.
     */
    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void ordersMoveBetweenTheirStates() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // PAGE_INDEX 3 opens the tab of orders waiting to be received.
        Intent waitReceive = new Intent(RuntimeEnvironment.getApplication(), PersonalOrderInfoActivity.class).putExtra("PAGE_INDEX", 3);
        PersonalOrderInfoActivity tabs = Robolectric.buildActivity(PersonalOrderInfoActivity.class, waitReceive).setup().get();
        View tabScreen = tabs.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(tabScreen, "鲜果时光水果店") != null));
        // The row's button receives the order once its pop-up is confirmed; the row then leaves
        // the tab and order 5004 has status "4".
        StoreOrderScreens.row(tabScreen, "鲜果时光水果店").findViewById(R.id.button).performClick();
        StoreOrderScreens.popup().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(tabScreen, "鲜果时光水果店") == null));
        assertEquals("4", server.data().find("orders", "id", "5004").get("orderStatus").getAsString());

        // PAGE_INDEX 0 is the waiting-to-pay tab, where button2 cancels order 5001 and moves it to
        // status "12".
        Intent waitPay = new Intent(RuntimeEnvironment.getApplication(), PersonalOrderInfoActivity.class).putExtra("PAGE_INDEX", 0);
        View payTab = Robolectric.buildActivity(PersonalOrderInfoActivity.class, waitPay).setup().get().getWindow().getDecorView();
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(payTab, "老街口烩面馆") != null));
        StoreOrderScreens.row(payTab, "老街口烩面馆").findViewById(R.id.button2).performClick();
        StoreOrderScreens.popup().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(payTab, "老街口烩面馆") == null));
        assertEquals("12", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());

        AllOrderInfoActivity all = Robolectric.buildActivity(AllOrderInfoActivity.class).setup().get();
        View screen = all.getWindow().getDecorView();
        // Rows in the all-orders list are found by their order number; the received order's row
        // now offers a review, and the other row checked offers no cancel button.
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(screen, "订单号：20240615123001") != null));
        assertTrue(AppTestSupport.texts(StoreOrderScreens.row(screen, "订单号：20240612190004")).contains("去评价"));
        assertTrue(!AppTestSupport.texts(StoreOrderScreens.row(screen, "订单号：20240615123001")).contains("取消订单"));

        // payForBtn on the received order's row files a late-delivery claim; once it is confirmed,
        // the server gives order 5004 a timeoutApplied field.
        StoreOrderScreens.row(screen, "订单号：20240612190004").findViewById(R.id.payForBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> server.data().find("orders", "id", "5004").has("timeoutApplied")));

        // button1 orders the same goods again: goods 108 is back in the cart with quantity 2, and
        // the page of store 5 opens.
        StoreOrderScreens.row(screen, "订单号：20240612190004").findViewById(R.id.button1).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(all).peekNextStartedActivity() != null));
        Intent again = shadowOf(all).getNextStartedActivity();
        assertEquals(StoreActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("5", again.getStringExtra("storeId"));
        assertEquals("2", server.data().find("carts", "goodsId", "108").get("goodsNum").getAsString());

        // Tapping the row itself opens OrderDetails, which has to load the order's goods from the
        // server.
        StoreOrderScreens.row(screen, "订单号：20240612190004").performClick();
        Intent details = shadowOf(all).getNextStartedActivity();
        assertEquals(OrderDetails.class.getName(), details.getComponent().getClassName());
        OrderDetails order = Robolectric.buildActivity(OrderDetails.class, details).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(order.getWindow().getDecorView()).contains("海南金煌芒(1kg)")));
    }

    @Test
    public void waitAcceptTabLoadsTheSecondPageOnPullUp() throws Exception {
        server = AppTestSupport.startServer();
        // Copies order 5002 eleven times, with ids 6001 to 6011 and order numbers ending 11 to 21,
        // so with 5002 itself the wait-accept tab holds 12 orders, more than a first page of 10.
        for (int i = 1; i <= 11; i++) {
            JsonObject order = server.data().find("orders", "id", "5002").deepCopy();
            order.addProperty("id", String.valueOf(6000 + i));
            order.addProperty("orderNo", "202406201000" + (10 + i));
            server.data().list("orders").add(order);
        }
        AppTestSupport.login("13800138000", "123456");
        Intent waitAccept = new Intent(RuntimeEnvironment.getApplication(), PersonalOrderInfoActivity.class).putExtra("PAGE_INDEX", 1);
        PersonalOrderInfoActivity tabs = Robolectric.buildActivity(PersonalOrderInfoActivity.class, waitAccept).setup().get();
        ListView list = tabs.findViewById(R.id.daijiedanListView);
        // The adapter is read directly, so the counts are loaded orders and not visible rows.
        DaijiedanAdapter orders = (DaijiedanAdapter) list.getAdapter();
        assertTrue(AppTestSupport.waitForAnswers(() -> orders.getCount() == 10));

        // Scrolling to the last row leaves the list at its bottom so the drag that follows counts
        // as a pull-up; the result of the wait is not checked.
        list.setSelection(list.getCount() - 1);
        AppTestSupport.waitFor(() -> !list.canScrollVertically(1));
        // A negative distance drags the list's parent upward, which asks for the next page.
        AppTestSupport.pull((View) list.getParent(), -300);
        assertTrue(AppTestSupport.waitForAnswers(() -> orders.getCount() != 10));
        // A set of order numbers shows that the second page added the two missing orders without
        // repeating any from the first: 12 rows, 12 distinct numbers, from the original 5002
        // through the last copy.
        Set<String> shown = new HashSet<>();
        for (int i = 0; i < orders.getCount(); i++)
            shown.add(orders.getItem(i).getOrderNo());
        assertEquals(12, orders.getCount());
        assertEquals(12, shown.size());
        assertTrue(shown.contains("20240614183502"));
        assertTrue(shown.contains("20240620100021"));
    }
}

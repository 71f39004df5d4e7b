/*
 * Drives the two order confirmation screens against a local ShopServer that each test starts, and
 * checks the records they leave on it. Each test seeds or edits the server data, logs in, builds
 * the activity from the intent extras a caller would send, and waits for the screen to fill from
 * the server before tapping through it. After the submit button the activity must finish and start
 * PayActivity, whose orderId extra finds the new order in the server data. The delivery test also
 * passes the address picker's result back by hand, and shifts the default time zone around the
 * submit, restoring it afterwards.
 */
package com.dorlalia.app.storeorder;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AddressManagerActivity;
import com.dorlalia.app.activity.ConfirmOrder;
import com.dorlalia.app.activity.ConfirmOrder2;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.dorlalia.app.activity.PayActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.ZoneOffset;
import java.util.Arrays;
import java.util.TimeZone;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Confirming cart lines (a delivery with a time and a coupon, a table booking) makes an unpaid order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class ConfirmOrderTest {

    /**
     * Set by each test; it holds the seed data the screens load and the records the submit writes,
     * so the assertions read it directly.
     */
    private ShopServer server;

    /**
     * Runs after every test so the next one can start its own server; it relies on the test having
     * assigned server.
     */
    @After
    public void stop() {
        server.stop();
    }

    /** ConfirmOrder as the cart's settle button opens it, for the tea shop's line. */
    private ConfirmOrder open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrder.class)
                .putExtra("ids", "3,").putExtra("storeId", "3");
        return Robolectric.buildActivity(ConfirmOrder.class, intent).setup().get();
    }

    @Test
    public void submitsTheCartLinesAsAnUnpaidOrder() throws Exception {
        server = AppTestSupport.startServer();
        // A default address (isDefault "1") for user 1, so the screen has one to show before any
        // is picked.
        JsonObject address = new JsonObject();
        address.addProperty("id", "1");
        address.addProperty("userId", "1");
        address.addProperty("trueName", "张伟");
        address.addProperty("phone", "13800138000");
        address.addProperty("addressInfo", "德化街1号");
        address.addProperty("addressNo", "");
        address.addProperty("isDefault", "1");
        server.data().list("addresses").add(address);
        AppTestSupport.login("13800138000", "123456");
        ConfirmOrder confirm = open();
        View screen = confirm.getWindow().getDecorView();
        // Waits for the cart line to arrive from the server before the rest of the screen is read.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("珍珠奶茶")));
        // Worked: the line totals 24.00, and exactly one of the user's coupons applies to it.
        assertTrue(AppTestSupport.texts(screen).containsAll(Arrays.asList("喜茶坊奶茶", "德化街1号", "总计 ￥24.00", "有1张优惠券可用")));
        // Tapping the address row opens the address list for a result; the intent it started is
        // reused to build that list.
        screen.findViewById(R.id.setAddress).performClick();
        Intent pick = shadowOf(confirm).getNextStartedActivity();
        AddressManagerActivity addresses = Robolectric.buildActivity(AddressManagerActivity.class, pick).setup().get();
        View list = addresses.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(list, "王芳") != null));
        StoreOrderScreens.clickRow(list, "王芳");
        // Robolectric does not route a result between activities built separately, so the picker's
        // result code and data are handed to ConfirmOrder directly.
        shadowOf(confirm).receiveResult(pick, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
        // The row now shows the picked address from the server's seed data, not the default
        // address added above.
        assertTrue(AppTestSupport.waitFor(() -> ((TextView) screen.findViewById(R.id.setAddress)).getText().toString().equals("山东省济南市天桥区车站街19号")));

        // A send time and then a coupon are chosen from the pickers these two rows open.
        screen.findViewById(R.id.setSendTime).performClick();
        StoreOrderScreens.pick(2);
        screen.findViewById(R.id.llyouhui).performClick();
        StoreOrderScreens.pick(1);
        // Worked: the 24.00 total less 3 off for spending over 20 leaves 21.0 to pay.
        assertTrue(AppTestSupport.texts(screen).containsAll(Arrays.asList("满20减3", "待支付 ￥21.0")));
        TimeZone zone = TimeZone.getDefault();
        try { // the hour turns before the order is sent: the slot saved is still the slot shown
            // getOffset returns milliseconds, so dividing by 1000 and adding 3600 seconds sets the
            // default zone one hour ahead of the present local offset; any time read from the
            // clock after this falls in the next hour, while the shown slot was chosen before.
            TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofTotalSeconds(zone.getOffset(System.currentTimeMillis()) / 1000 + 3600)));
            screen.findViewById(R.id.btnPay).performClick();
            assertTrue(AppTestSupport.waitFor(confirm::isFinishing));
        } finally {
            // Restores the zone even when the click or the wait fails, so later tests see the real
            // local time.
            TimeZone.setDefault(zone);
        }
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        // The orderId extra handed to PayActivity is the key of the new order in the server's
        // orders list.
        JsonObject order = server.data().find("orders", "id", next.getStringExtra("orderId"));
        // Status "1" is the unpaid state, the same state PayTest's order has before it is paid.
        assertEquals("1", order.get("orderStatus").getAsString());
        // The price is stored with two decimals, 21.00, although the screen shows 21.0.
        assertEquals("21.00", order.get("allPrice").getAsString());
        // The stored slot must equal the text still on screen after the zone shift, so the submit
        // has to send the chosen slot rather than work it out again from the clock.
        assertEquals(((TextView) screen.findViewById(R.id.setSendTime)).getText().toString(), order.get("stime").getAsString());
        assertEquals("1", server.data().find("userCoupons", "id", "2").get("isUsed").getAsString());
        assertNull(server.data().find("carts", "id", "3"));
    }

    @Test
    public void userWithoutProfileIsSentToIt() throws Exception {
        server = AppTestSupport.startServer();
        // Blanking user 1's trueName leaves the profile without a name.
        server.data().find("users", "id", "1").addProperty("trueName", "");
        AppTestSupport.login("13800138000", "123456");
        ConfirmOrder confirm = open();
        // Without a name the screen does not stay: it finishes at once and opens the profile
        // editor.
        assertTrue(AppTestSupport.waitFor(confirm::isFinishing));
        assertEquals(EditDataAcitivtiy.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void booksATableWithThePickedPeople() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConfirmOrder2.class)
                .putExtra("time1", "2030-06-01 18:00").putExtra("time2", "0").putExtra("tableType", "1")
                .putExtra("deskId", "1").putExtra("storeId", "1").putExtra("ids", "1,2,");
        ConfirmOrder2 confirm = Robolectric.buildActivity(ConfirmOrder2.class, intent).setup().get();
        View screen = confirm.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("羊肉烩面")));
        // With no address on this screen, the header shows the logged-in user's name and phone,
        // and the two lines total 55.90.
        assertTrue(AppTestSupport.texts(screen).containsAll(Arrays.asList("张伟   13800138000", "2030-06-01 18:00", "总计 ￥55.90")));
        screen.findViewById(R.id.setPeopleNum).performClick();
        // Choosing entry 3 in the people picker must be stored as "4人".
        StoreOrderScreens.pick(3);
        screen.findViewById(R.id.btnPay).performClick();

        assertTrue(AppTestSupport.waitFor(confirm::isFinishing));
        Intent next = shadowOf(confirm).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), next.getComponent().getClassName());
        JsonObject order = server.data().find("orders", "id", next.getStringExtra("orderId"));
        // usedCount keeps the head count as text, arriveTime is time1 unchanged, and with nothing
        // taken off allPrice equals the 55.90 total.
        assertEquals("4人", order.get("usedCount").getAsString());
        assertEquals("2030-06-01 18:00", order.get("arriveTime").getAsString());
        assertEquals("55.90", order.get("allPrice").getAsString());
        assertNull(server.data().find("carts", "id", "1"));
    }
}

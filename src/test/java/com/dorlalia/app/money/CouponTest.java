/*
 * Checks taking a coupon from the coupon list, the list of held coupons and the discount goods
 * list against a ShopServer. receiveScreen builds a new coupon screen and returns its list once
 * rows have loaded. The first test takes the first row's coupon and follows it to the held list
 * and the goods list. The second opens two screens on the same list and takes the same coupon from
 * both, to show that the second take is refused and the stock drops only once.
 */
package com.dorlalia.app.money;

import android.view.View;
import android.widget.ListView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.DiscountActivity;
import com.dorlalia.app.activity.MyDiscountActivity;
import com.dorlalia.app.activity.ReceiveDiscountActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Coupons to take, the coupons held, the discount goods. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class CouponTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The coupon screen once its list shows the coupons still to take. */
    private static ListView receiveScreen() throws Exception {
        ReceiveDiscountActivity receive = Robolectric.buildActivity(ReceiveDiscountActivity.class).setup().get();
        ListView list = (ListView) receive.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("适用范围:福满楼饺子馆")));
        return list;
    }

    @Test
    public void takeACouponThenItIsHeldAndDiscountGoodsList() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        ListView list = receiveScreen();
        List<String> texts = AppTestSupport.texts(list);
        // The assertion message is the whole text list, so a failure shows what the list held.
        assertTrue(texts.toString(), texts.contains("适用范围:全部店铺") && texts.contains("剩余20张"));
        assertFalse(texts.contains("适用范围:蜀香川菜馆"));
        // Row 0 is coupon id 4, as the server checks below show; once it is taken, it leaves the
        // list.
        list.getChildAt(0).findViewById(R.id.receive).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(list).contains("适用范围:福满楼饺子馆")));
        assertEquals("领取成功", ShadowToast.getTextOfLatestToast());
        assertEquals("1", server.data().find("userCoupons", "coupId", "4").get("userId").getAsString());
        // The server records the take under user 1 and lowers the coupon's stored count to 19.
        assertEquals("19", server.data().find("coupons", "id", "4").get("count").getAsString());

        MyDiscountActivity mine = Robolectric.buildActivity(MyDiscountActivity.class).setup().get();
        View held = mine.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(held).contains("适用范围:福满楼饺子馆")));
        // The held list also shows a coupon the user already had, and still leaves out the store
        // that the offer list left out.
        assertTrue(AppTestSupport.texts(held).contains("适用范围:喜茶坊奶茶"));
        assertFalse(AppTestSupport.texts(held).contains("适用范围:蜀香川菜馆"));

        DiscountActivity discount = Robolectric.buildActivity(DiscountActivity.class).setup().get();
        View goods = discount.findViewById(R.id.moreListView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(goods).contains("宫保鸡丁")));
        List<String> shown = AppTestSupport.texts(goods);
        // The goods name, discount rate and discounted price must all appear together on the list.
        assertTrue(shown.toString(), shown.contains("珍珠奶茶") && shown.contains("8.5折优惠") && shown.contains("￥15.30"));
    }

    @Test
    public void aCouponIsTakenOnlyOnce() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        ListView first = receiveScreen();
        // Both screens load while the coupon is still untaken, so the second one still offers it
        // and its click reaches the server.
        ListView second = receiveScreen();
        first.getChildAt(0).findViewById(R.id.receive).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast())));
        second.getChildAt(0).findViewById(R.id.receive).performClick();
        // The refusal comes from the server, because the second screen still showed the coupon as
        // available.
        assertTrue(AppTestSupport.waitFor(() -> "您已领取过该优惠券".equals(ShadowToast.getTextOfLatestToast())));
        // There is one userCoupons row for coupon 4 and the count stays at 19, so the refused take
        // changed nothing.
        assertEquals(1, server.data().where("userCoupons", "coupId", "4").size());
        assertEquals("19", server.data().find("coupons", "id", "4").get("count").getAsString());
    }
}

/*
 * End-to-end Robolectric tests drive the mall screens: home, search results, product details,
 * cart, checkout, payment, order tabs, after-sale and vouchers. Each test builds real activities
 * and clicks their views, then checks both what the screen shows and the server data behind it. A
 * ShopServer is started and the user logged in before each test, and the server is stopped
 * afterwards, so every test starts from the same data. When a screen starts another activity, the
 * test takes the started Intent from the shadow and builds the next activity from it by hand. The
 * private helpers find views by their shown text, click them, and read cart lines or stock labels.
 */
package com.dorlalia.app.mall;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activitynew.DJQListDetailsActivity;
import com.dorlalia.app.activitynew.GiftPurchaseNewActivity;
import com.dorlalia.app.activitynew.GoodsDetailsNewActivity;
import com.dorlalia.app.activitynew.GoodsResultActivity;
import com.dorlalia.app.activitynew.GoodsSearchActivity;
import com.dorlalia.app.activitynew.OrderDetailsActivity;
import com.dorlalia.app.activitynew.OrderFlowActivity;
import com.dorlalia.app.activitynew.OrderPayListActivity;
import com.dorlalia.app.activitynew.OrderSureActivity;
import com.dorlalia.app.activitynew.PayResultNewActivity;
import com.dorlalia.app.activitynew.PayToListActivity;
import com.dorlalia.app.activitynew.ShopCarActivity;
import com.dorlalia.app.activitynew.ApplyServiceActivity;
import com.dorlalia.app.fragment.OrderTab1Fragment;
import com.dorlalia.app.fragment.OrderTab2Fragment;
import com.dorlalia.app.fragment.OrderTab4Fragment;
import com.dorlalia.app.fragment.OrderTab5Fragment;
import com.dorlalia.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The online mall through its own screens against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class MallJobsTest {

    private ShopServer server;

    @Before
    public void start() throws Exception {
        server = AppTestSupport.startServer();
        // The later checks look up user id "1" and carts with userId "1", which is the account
        // this login is expected to be.
        AppTestSupport.login("13800138000", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void mallHomeShowsSectionsAndProductsAndOpensThem() throws Exception {
        GiftPurchaseNewActivity home = Robolectric.buildActivity(GiftPurchaseNewActivity.class).setup().get();
        View screen = screen(home);
        await(screen, "真皮双肩背包");
        List<String> texts = AppTestSupport.texts(screen);
        // The home screen lists both sections and products across them; the cart badge shows 3
        // items for this user.
        assertTrue(texts.contains("精品箱包") && texts.contains("智能电饭煲4L"));
        assertEquals("3", ((TextView) home.findViewById(R.id.shop_car_count)).getText().toString());

        click(screen, "真皮双肩背包");
        Intent product = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsDetailsNewActivity.class.getName(), product.getComponent().getClassName());
        // The backpack opens the details screen with pid 1 as the extra.
        assertEquals(1, product.getIntExtra("pid", 0));
        click(screen, "家用电器");
        Intent section = shadowOf(home).getNextStartedActivity();
        assertEquals(GoodsResultActivity.class.getName(), section.getComponent().getClassName());
        GoodsResultActivity list = Robolectric.buildActivity(GoodsResultActivity.class, section).setup().get();
        await(screen(list), "智能电饭煲4L");
        // Opening a section gives a result list limited to that section, so the backpack from the
        // other section is absent.
        assertFalse(AppTestSupport.texts(screen(list)).contains("真皮双肩背包"));

        list.findViewById(R.id.zhekou_show).performClick();
        // Confirms the filter popup without entering any prices; the list must stay the same, as
        // the checks below show.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        // Waits for the loading dialog to close before reading the list again.
        assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));
        assertTrue(AppTestSupport.texts(screen(list)).contains("智能电饭煲4L"));
        assertFalse(AppTestSupport.texts(screen(list)).contains("真皮双肩背包"));
    }

    @Test
    public void searchSortsAndFiltersToNothingFound() throws Exception {
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_r)).setText("耳机");
        search.findViewById(R.id.tv_search).performClick();
        GoodsResultActivity result = Robolectric.buildActivity(GoodsResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        View screen = screen(result);
        await(screen, "无线蓝牙耳机");
        result.findViewById(R.id.tv_search).performClick();
        // Searching again from the result screen is checked only by the loading dialog closing.
        assertTrue(AppTestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing()));

        result.findViewById(R.id.xiaoliang_show).performClick();
        // The wait's result is ignored; the assertEquals below fails with the actual order if the
        // wait timed out. The two results are ordered by stock label, first with stock 3 and then
        // with stock 200, after sorting on xiaoliang_show.
        AppTestSupport.waitFor(() -> "[库存：3, 库存：200]".equals(stocks(screen).toString()));
        assertEquals("[库存：3, 库存：200]", stocks(screen).toString());
        result.findViewById(R.id.jiage_show).performClick();
        // Sorting on jiage_show reverses the two results.
        AppTestSupport.waitFor(() -> "[库存：200, 库存：3]".equals(stocks(screen).toString()));
        assertEquals("[库存：200, 库存：3]", stocks(screen).toString());

        result.findViewById(R.id.zhekou_show).performClick();
        View filter = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) filter.findViewById(R.id.prize_min)).setText("0");
        ((EditText) filter.findViewById(R.id.prize_max)).setText("100");
        filter.findViewById(R.id.confirm).performClick();
        // A price range of 0 to 100 matches neither result, so a toast reports no results and the
        // grid is emptied.
        assertTrue(AppTestSupport.waitFor(() -> "暂无搜索结果".equals(ShadowToast.getTextOfLatestToast())));
        assertTrue(stocks(screen).isEmpty());
    }

    @Test
    public void searchResultsKeepTheCombinedOrderOnTheNextPage() throws Exception {
        // Ten copies of product 6 get pids 101..110 and stocks 301..310, so the search now matches
        // 2 + 10 = 12 products.
        for (int i = 1; i <= 10; i++) {
            JsonObject product = server.data().find("mallProducts", "pid", "6").deepCopy();
            product.addProperty("pid", 100 + i);
            product.addProperty("stock", String.valueOf(300 + i));
            server.data().list("mallProducts").add(product);
        }
        GoodsSearchActivity search = Robolectric.buildActivity(GoodsSearchActivity.class).setup().get();
        ((EditText) search.findViewById(R.id.edit_r)).setText("耳机");
        search.findViewById(R.id.tv_search).performClick();
        GoodsResultActivity result = Robolectric.buildActivity(GoodsResultActivity.class,
                shadowOf(search).getNextStartedActivity()).setup().get();
        RecyclerView grid = result.findViewById(R.id.recycler);
        // The first page holds 10 of the 12 matches.
        assertTrue(AppTestSupport.waitForAnswers(() -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 10));

        grid.scrollToPosition(9);
        // Scrolls to the last row and waits until the grid cannot scroll further, so the pull
        // below loads more instead of refreshing.
        AppTestSupport.waitFor(() -> !grid.canScrollVertically(1));
        // Pulls the smartRefresh layout by -300 to ask for the next page; the next assertion shows
        // a load happened.
        AppTestSupport.pull(result.findViewById(R.id.smartRefresh), -300);
        assertTrue(AppTestSupport.waitForAnswers(() -> grid.getAdapter().getItemCount() != 10));
        // The second page adds the last 2 matches, giving 12.
        assertEquals(12, grid.getAdapter().getItemCount());
        grid.scrollToPosition(11);
        AppTestSupport.waitFor(() -> !grid.canScrollVertically(1));
        List<String> stocks = stocks(screen(result));
        // The last two rows are the copies with stocks 309 and 310, so the next page follows on in
        // the same combined order as the first.
        assertEquals("[库存：309, 库存：310]", stocks.subList(stocks.size() - 2, stocks.size()).toString());
    }

    @Test
    public void productShowsSpecsAndFreightAndGoesIntoTheCart() throws Exception {
        GoodsDetailsNewActivity product = Robolectric.buildActivity(GoodsDetailsNewActivity.class,
                new Intent().putExtra("pid", 6)).setup().get();
        View screen = screen(product);
        await(screen, "库存：200");
        // Product 6 shows its name, both colour options and a price of 10.0元.
        assertTrue(AppTestSupport.texts(screen).containsAll(java.util.Arrays.asList("无线蓝牙耳机", "黑色", "白色", "10.0元")));

        product.findViewById(R.id.tv_4_2).performClick();
        // One click on tv_4_2 changes the shown price to 12.0元.
        assertTrue(AppTestSupport.waitFor(() -> "12.0元".equals(text(product, R.id.tv_prize))));
        product.findViewById(R.id.is_ok).performClick();
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_message) != null
                && "加入购物车成功".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_message)).getText().toString())));
        // The cart line for pid 6 ends with buyNum 4 after this add.
        assertEquals("4", cartLine("6").get("buyNum").getAsString());

        click(screen, "白色");
        // Picking the white option switches to a variant with stock 3, which is stored in the cart
        // as pid 8.
        await(screen, "库存：3");
        product.findViewById(R.id.tv_4_2).performClick();
        product.findViewById(R.id.tv_4_2).performClick();
        product.findViewById(R.id.tv_4_2).performClick();
        // Three clicks try to go past the stock of 3; the toast is checked at once with no wait.
        assertEquals("库存不足！", ShadowToast.getTextOfLatestToast());
        product.findViewById(R.id.is_ok).performClick();
        assertTrue(AppTestSupport.waitFor(() -> cartLine("8") != null));
        product.findViewById(R.id.is_ok).performClick();
        // Adding pid 8 a second time is refused with the remaining stock, and its buyNum stays at
        // 3.
        assertTrue(AppTestSupport.waitFor(() -> "库存不足，剩余：3".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("3", cartLine("8").get("buyNum").getAsString());
    }

    @Test
    public void cartChangesAndDeletesLinesAndConfirmsTheChosenOnes() throws Exception {
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, new Intent().putExtra("flag", 0)).setup().get();
        View screen = screen(cart);
        await(screen, "全棉四件套");
        // The starting cart total covers the lines as loaded.
        assertEquals("￥669.0", text(cart, R.id.tv_amount));

        ViewGroup first = row(cart, 0);
        first.findViewById(R.id.tv_edit).performClick();
        ((TextView) first.findViewById(R.id.tv_count_input)).setText("3");
        first.findViewById(R.id.tv_edit).performClick();
        AppTestSupport.waitFor(() -> "￥1211.0".equals(text(cart, R.id.tv_amount)));
        // Raising the first line, pid 2, to 3 items lifts the total by 542.0, from 669.0 to
        // 1211.0.
        assertEquals("￥1211.0", text(cart, R.id.tv_amount));
        assertEquals("3", cartLine("2").get("buyNum").getAsString());

        // Switches the cart to delete mode; the row click then marks the second line, and rl_done
        // asks for confirmation.
        cart.findViewById(R.id.delete).performClick();
        row(cart, 1).performClick();
        cart.findViewById(R.id.rl_done).performClick();
        // The dialog's close view goes ahead with the delete, as the removed text and the missing
        // pid 6 line show.
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(screen).contains("无线蓝牙耳机")));
        assertNull(cartLine("6"));

        // Back out of delete mode, rl_done now checks out the chosen lines and starts
        // OrderSureActivity.
        cart.findViewById(R.id.rl_done).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        Intent checkout = shadowOf(cart).getNextStartedActivity();
        assertEquals(OrderSureActivity.class.getName(), checkout.getComponent().getClassName());
        // The confirm screen totals the remaining chosen lines at 821.0.
        assertTrue(AppTestSupport.texts(screen(Robolectric.buildActivity(OrderSureActivity.class, checkout).setup().get()))
                .contains("￥821.0"));
    }

    @Test
    public void checkoutWithVouchersPaysFromTheBalanceAfterThePayPassword() throws Exception {
        ShopCarActivity cart = Robolectric.buildActivity(ShopCarActivity.class, new Intent().putExtra("flag", 0)).setup().get();
        await(screen(cart), "无线蓝牙耳机");
        // Clicking the second row changes which lines are chosen; the checkout below totals 279.0
        // and shows the delivery name.
        row(cart, 1).performClick();
        cart.findViewById(R.id.rl_done).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(cart).peekNextStartedActivity() != null));
        OrderSureActivity sure = Robolectric.buildActivity(OrderSureActivity.class, shadowOf(cart).getNextStartedActivity()).setup().get();
        List<String> shown = AppTestSupport.texts(screen(sure));
        assertTrue(shown.toString(), shown.contains("￥279.0") && shown.contains("张伟"));

        sure.findViewById(R.id.edit_daijinquan).performClick();
        android.app.Dialog vouchers = ShadowDialog.getLatestDialog();
        ((EditText) vouchers.findViewById(R.id.edit_name)).setText("20");
        vouchers.findViewById(R.id.tv_submit).performClick();
        // Entering 20 in the voucher dialog takes it off at once: 279.0 - 20 = 259.0.
        assertEquals("￥259.0", text(sure, R.id.tv_should_money));
        sure.findViewById(R.id.submit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(sure).peekNextStartedActivity() != null));
        PayToListActivity pay = Robolectric.buildActivity(PayToListActivity.class, shadowOf(sure).getNextStartedActivity()).setup().get();
        View payScreen = screen(pay);
        await(payScreen, "余额支付");
        assertEquals("￥259.0", text(pay, R.id.tv_money));
        // The order is looked up by the number the pay screen shows. State "30" and the missing
        // pid 2 cart line show it was placed and its ordered line left the cart.
        JsonObject order = server.data().find("plateOrders", "osn", text(pay, R.id.tv_number));
        assertEquals("30", order.get("orderState").getAsString());
        assertNull(cartLine("2"));

        click(payScreen, "余额支付");
        // A wrong pay password is refused with a toast and no payment; the second try with the
        // right password succeeds.
        pay.findViewById(R.id.btnSubmit).performClick();
        View password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) password.findViewById(R.id.reMarkPop)).setText("111111");
        password.findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        pay.findViewById(R.id.btnSubmit).performClick();
        password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) password.findViewById(R.id.reMarkPop)).setText("654321");
        password.findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(pay).peekNextStartedActivity() != null));
        PayResultNewActivity result = Robolectric.buildActivity(PayResultNewActivity.class, shadowOf(pay).getNextStartedActivity()).setup().get();
        assertTrue(AppTestSupport.texts(screen(result)).containsAll(java.util.Arrays.asList("支付成功", "￥259.0", "余额支付")));

        // The balance drops by the order total, 268.50 - 259.00 = 9.50, matching the untouched
        // balance the next test keeps.
        assertEquals("9.50", server.data().find("users", "id", "1").get("balance").getAsString());
        // The order object was read before paying; this check relies on the server updating that
        // same object to state "50".
        assertEquals("50", order.get("orderState").getAsString());
        assertEquals("259.00", server.data().find("accountRecords", "remark", "商城订单" + order.get("osn").getAsString()).get("money").getAsString());
        // The 20 voucher spent on the order is booked as a -20 credit record.
        assertEquals("-20", server.data().find("credits", "title", "订单抵扣").get("recordVal").getAsString());
    }

    @Test
    public void tooLittleBalanceIsRefusedAndAlipayAndWechatLeaveTheOrderUnpaid() throws Exception {
        // Opens the pay screen straight for an existing unpaid order, without going through the
        // cart.
        PayToListActivity pay = Robolectric.buildActivity(PayToListActivity.class, new Intent().putExtra("osn", "20240610200003")
                .putExtra("isMain", 0).putExtra("FROM", "B")).setup().get();
        View screen = screen(pay);
        await(screen, "余额支付");
        click(screen, "余额支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        View password = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((EditText) password.findViewById(R.id.reMarkPop)).setText("654321");
        password.findViewById(R.id.btnOk).performClick();
        // The balance is lower than the order total, so the balance payment is refused.
        assertTrue(AppTestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast())));

        click(screen, "支付宝支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        click(screen, "微信支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // Building WXPayEntryActivity from the intent the app started stands in for the WeChat
        // callback, which here reports a cancel.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
        assertTrue(AppTestSupport.waitFor(() -> "支付已取消".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("30", server.data().find("plateOrders", "osn", "20240610200003").get("orderState").getAsString());
        // After all three failed payments the order is still in state "30" and the balance is
        // unchanged.
        assertEquals("268.50", server.data().find("users", "id", "1").get("balance").getAsString());
    }

    @Test
    public void ordersAreCancelledAndTakeAfterSaleFromTheirTabs() throws Exception {
        OrderPayListActivity orders = Robolectric.buildActivity(OrderPayListActivity.class).setup().get();
        orders.findViewById(R.id.tab2).performClick();
        // The tab fragment only counts once its view exists; see tab().
        AppTestSupport.waitFor(() -> tab(orders, OrderTab2Fragment.class) != null);
        View unpaid = tab(orders, OrderTab2Fragment.class).getView();
        await(unpaid, "智能电饭煲4L");
        click(unpaid, "取消订单");
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        JsonObject cancelled = server.data().find("plateOrders", "oid", "3");
        // Order 3 moves to state "200" once the cancel is confirmed through the dialog's close
        // view.
        assertTrue(AppTestSupport.waitFor(() -> "200".equals(cancelled.get("orderState").getAsString())));
        // Cancelling puts the ordered items back, so product 5's stock reads 36.
        assertEquals("36", server.data().find("mallProducts", "pid", "5").get("stock").getAsString());

        // The all-orders tab is read without clicking tab1.
        View all = tab(orders, OrderTab1Fragment.class).getView();
        await(all, "申请售后");
        click(all, "申请售后");
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(orders).peekNextStartedActivity() != null));
        ApplyServiceActivity apply = Robolectric.buildActivity(ApplyServiceActivity.class, shadowOf(orders).getNextStartedActivity()).setup().get();
        await(screen(apply), "玻尿酸补水面膜10片");
        apply.findViewById(R.id.rl_1).performClick();
        View types = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AppTestSupport.waitFor(() -> find(types, "退货退款") != null);
        click(types, "退货退款");
        types.findViewById(R.id.btnOk).performClick();
        ((EditText) apply.findViewById(R.id.edit_question)).setText("面膜过敏");
        apply.findViewById(R.id.add_picture_iv0).performClick();
        // Tapping the first picture slot adds a picture, shown by its remove view
        // add_picture_iv0_no becoming visible.
        assertTrue(AppTestSupport.waitFor(() -> apply.findViewById(R.id.add_picture_iv0_no).getVisibility() == View.VISIBLE));
        apply.findViewById(R.id.tv_submit).performClick();
        // A successful submit finishes the apply screen.
        assertTrue(AppTestSupport.waitFor(apply::isFinishing));
        JsonObject refund = server.data().find("plateOrders", "oid", "2").getAsJsonObject("refund");
        // Order 2 now carries a refund with the chosen type, the typed reason and a pictures value
        // of "1".
        assertEquals("退货退款 面膜过敏 1", refund.get("typename").getAsString() + " " + refund.get("remark").getAsString()
                + " " + refund.get("pictures").getAsString());

        orders.findViewById(R.id.tab5).performClick();
        AppTestSupport.waitFor(() -> tab(orders, OrderTab5Fragment.class) != null);
        View afterSale = tab(orders, OrderTab5Fragment.class).getView();
        await(afterSale, "取消售后");
        click(afterSale, "取消售后");
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        // Cancelling the after-sale removes the refund from order 2, and the tab then shows its
        // empty message with no cancel button left.
        assertTrue(AppTestSupport.waitFor(() -> !server.data().find("plateOrders", "oid", "2").has("refund")));
        await(afterSale, "暂无待收货订单信息");
        assertNull(find(afterSale, "取消售后"));
    }

    @Test
    public void ordersMoveBetweenTheTabsAsTheyAreReceivedAndTracked() throws Exception {
        OrderPayListActivity orders = Robolectric.buildActivity(OrderPayListActivity.class).setup().get();
        orders.findViewById(R.id.tab4).performClick();
        AppTestSupport.waitFor(() -> tab(orders, OrderTab4Fragment.class) != null);
        View screen = tab(orders, OrderTab4Fragment.class).getView();
        await(screen, "确认收货");
        click(screen, "西湖龙井茶250g");
        // Clicking the product row opens the order details; the intent is kept so the screen can
        // be rebuilt after the order changes.
        Intent toDetails = shadowOf(orders).getNextStartedActivity();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, toDetails).setup().get();
        await(screen(details), "待收货");
        assertTrue(AppTestSupport.texts(screen(details)).containsAll(java.util.Arrays.asList("20240601100001", "￥238.00", "余额支付", "快递")));

        click(screen, "确认收货");
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        JsonObject order = server.data().find("plateOrders", "oid", "1");
        // Confirming receipt moves order 1 to state "140" and empties the tab.
        assertTrue(AppTestSupport.waitFor(() -> "140".equals(order.get("orderState").getAsString())));
        await(screen, "暂无待发货订单信息");
        assertNull(find(screen, "确认收货"));
        // The reward is the newest credits entry, worth +10.
        JsonObject earned = server.data().list("credits").get(server.data().list("credits").size() - 1).getAsJsonObject();
        assertEquals("确认收货奖励 +10", earned.get("title").getAsString() + " " + earned.get("recordVal").getAsString());

        // A fresh details screen built from the same intent shows the received state, which offers
        // buying again.
        OrderDetailsActivity received = Robolectric.buildActivity(OrderDetailsActivity.class, toDetails).setup().get();
        await(screen(received), "再次购买");
        click(screen(received), "再次购买");
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(received).peekNextStartedActivity() != null));
        assertEquals(ShopCarActivity.class.getName(), shadowOf(received).getNextStartedActivity().getComponent().getClassName());
        // Buying again opens the cart and adds product 3 with buyNum 1.
        assertEquals("1", cartLine("3").get("buyNum").getAsString());

        OrderFlowActivity flow = Robolectric.buildActivity(OrderFlowActivity.class, new Intent().putExtra("oid", "1")).setup().get();
        await(screen(flow), "已确认收货");
        // The tracking screen for order 1 shows the waybill number and the latest delivery step.
        assertTrue(AppTestSupport.texts(screen(flow)).containsAll(java.util.Arrays.asList("SF1234567890", "快件正在派送中")));
    }

    @Test
    public void voucherListShowsWhatTheOrdersEarnedAndSpent() throws Exception {
        DJQListDetailsActivity vouchers = Robolectric.buildActivity(DJQListDetailsActivity.class).setup().get();
        await(screen(vouchers), "确认收货奖励");
        // The voucher list shows order rewards next to other credits such as the sign-up gift.
        assertTrue(AppTestSupport.texts(screen(vouchers)).containsAll(java.util.Arrays.asList("+8", "注册赠送", "+30")));
    }

    /** Waits until the screen shows the text. */
    private static void await(View screen, String text) throws Exception {
        // The failure message's text list is built before waiting, so it shows what the screen
        // held when the wait began.
        assertTrue(text + " not in " + AppTestSupport.texts(screen), AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains(text)));
    }

    /**
     * Returns the first fragment of the given type whose view is created, or null if no such
     * fragment exists yet.
     */
    private static android.support.v4.app.Fragment tab(OrderPayListActivity orders, Class<?> type) {
        for (android.support.v4.app.Fragment fragment : orders.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment) && fragment.getView() != null)
                return fragment;
        return null;
    }

    /**
     * Scans user 1's cart rows for the pid and returns null when none matches. Tests pass pids as
     * strings, compared with the stored value read as a string.
     */
    private JsonObject cartLine(String pid) {
        for (com.google.gson.JsonElement e : server.data().where("mallCarts", "userId", "1"))
            if (e.getAsJsonObject().get("pid").getAsString().equals(pid))
                return e.getAsJsonObject();
        return null;
    }

    private static View screen(Activity activity) {
        // The decor view holds the whole window, so text searches also reach the action bar and
        // status views.
        return activity.getWindow().getDecorView();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Indexes among the recycler's attached children, which matches the list position only while
     * the list is not scrolled.
     */
    private static ViewGroup row(Activity activity, int index) {
        return (ViewGroup) ((ViewGroup) activity.findViewById(R.id.recycler)).getChildAt(index);
    }

    /** The stocks the result grid shows, in order (one a product). */
    private static List<String> stocks(View screen) {
        // Keeps only the texts starting with the stock label, one for each product row; an empty
        // grid gives an empty list.
        List<String> stocks = new java.util.ArrayList<>();
        for (String text : AppTestSupport.texts(screen))
            if (text.startsWith("库存："))
                stocks.add(text);
        return stocks;
    }

    /** Clicks the first shown view with the text (or its nearest clickable parent). */
    private static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        // Walks up to the nearest ancestor with a click listener. If none has one, it stops at the
        // root, and performClick there does nothing.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View)
            view = (View) view.getParent();
        view.performClick();
    }

    /**
     * Depth-first search in child order for an exact text match. Any view that is not VISIBLE is
     * skipped together with its subtree, so hidden rows and gone buttons are never found.
     */
    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE)
            return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null)
                    return found;
            }
        return null;
    }
}

/*
 * Covers paying for a store order and paying a shop directly, against a local ShopServer started
 * for each test. open() logs in and builds PayActivity for unpaid order 5001, and payByBalance
 * submits with the screen's default way of paying and types the pay password into the pop-up.
 * Success is read from the server data (balance, orderStatus, account records) and from the
 * activity started next; the ways that fail check that the order stays at status "1". The
 * expired-login test also keeps a MainActivity controller so it can see that screen close, and the
 * teardown shuts that controller down.
 */
package com.dorlalia.app.storeorder;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ActivityPayError;
import com.dorlalia.app.activity.LoginActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.PayActivity;
import com.dorlalia.app.activity.PayResultActivity;
import com.dorlalia.app.activity.PayToStoreActivity;
import com.dorlalia.app.activity.RubblerActivity;
import com.dorlalia.app.tools.UserUitls;
import com.google.gson.JsonObject;
import com.dorlalia.app.widget.RedPacketDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.modelbase.BaseResp;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Paying an unpaid order from the balance with the pay password; other ways (WeChat, Alipay) leave it unpaid;
 * an expired login leads to the login screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class PayTest {

    /**
     * Assigned by open() or directly by a test; the balances and orders it holds are what the
     * assertions read.
     */
    private ShopServer server;
    /**
     * Set only by the expired-login test and null in the others, which is why the teardown checks
     * it.
     */
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        // Takes the main screen through the rest of its lifecycle so it does not outlive the test.
        if (main != null)
            main.pause().stop().destroy();
        server.stop();
    }

    /** Logged in through the app, then the pay screen of the unpaid order. */
    private PayActivity open() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        return payScreen();
    }

    /** PayActivity as the unpaid order's pay button opens it (order 5001, 64.00), its ways of paying shown. */
    private PayActivity payScreen() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class).putExtra("orderId", "5001");
        PayActivity pay = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // The ways of paying come from the server; waiting for the WeChat row means the list is on
        // screen before anything is tapped.
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(pay.getWindow().getDecorView(), "微信支付") != null));
        return pay;
    }

    /** Pays by balance with the pay password typed into the pop-up. */
    private void payByBalance(PayActivity pay, String payPwd) {
        // With no row picked, submitting asks for the pay password in a pop-up and takes the sum
        // from the balance.
        pay.findViewById(R.id.btnSubmit).performClick();
        View popup = StoreOrderScreens.popup();
        ((EditText) popup.findViewById(R.id.reMarkPop)).setText(payPwd);
        popup.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void balancePaysTheOrder() throws Exception {
        PayActivity pay = open();
        // Worked: the balance starts at 268.50 and the order costs 64.00, leaving 204.50; the
        // order becomes paid, status "2", and exactly one xiaofei record of 64.00 is written.
        payByBalance(pay, "654321");
        assertTrue(AppTestSupport.waitFor(pay::isFinishing));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5001", next.getStringExtra("orderId"));
        assertEquals("204.50", server.data().find("users", "id", "1").get("balance").getAsString());
        assertEquals("2", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());
        assertEquals(1, ShopData.count(server.data().where("accountRecords", "money", "64.00"), "type", "xiaofei"));

        // The result: the payment's red packet (a coupon, with the scratch card behind its button).
        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, next).setup().get();
        // After loading, the result screen shows a red packet dialog; its 5.00 coupon is stored
        // against order 5001 and is still unused.
        assertTrue(AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() instanceof RedPacketDialog));
        RedPacketDialog redPacket = (RedPacketDialog) ShadowDialog.getLatestDialog();
        assertTrue(AppTestSupport.texts(redPacket.getWindow().getDecorView()).contains("￥5.00"));
        assertEquals("0", server.data().find("userCoupons", "orderId", "5001").get("isUsed").getAsString());
        // The dialog's image button opens the scratch card, whose content extra carries 3.2 here.
        redPacket.getImageButton().performClick();
        Intent card = shadowOf(result).getNextStartedActivity();
        assertEquals(RubblerActivity.class.getName(), card.getComponent().getClassName());
        assertEquals(3.2, card.getDoubleExtra("content", 0), 0.001);
    }

    @Test
    public void wrongPayPasswordIsRefused() throws Exception {
        PayActivity pay = open();
        payByBalance(pay, "000000");
        // A wrong password only raises a toast: the balance stays at 268.50 and the order stays
        // unpaid.
        assertTrue(AppTestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("268.50", server.data().find("users", "id", "1").get("balance").getAsString());
        assertEquals("1", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());
    }

    @Test
    public void expiredLoginLeadsToTheLoginScreen() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // The main screen is kept open behind the pay screen so the test can check that an expired
        // login closes it too.
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1)).setup();
        PayActivity pay = payScreen();
        // The server no longer knows the logged-in user.
        server.data().list("users").remove(server.data().find("users", "id", "1"));
        payByBalance(pay, "654321");
        assertTrue(AppTestSupport.waitFor(pay::isFinishing));
        // Both the pay screen and the main screen finish, the login screen opens, and the local
        // login is cleared, so validateLogin returns false.
        assertTrue(main.get().isFinishing());
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(UserUitls.validateLogin());
        assertEquals("1", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());
    }

    @Test
    public void alipayPaymentLeavesTheOrderUnpaid() throws Exception {
        PayActivity pay = open();
        // Picking the Alipay row and submitting ends in a "支付失败" toast with no dialog left open,
        // and the pay screen stays for another try.
        StoreOrderScreens.clickRow(pay.getWindow().getDecorView(), "支付宝支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(pay.isFinishing());
        assertEquals("1", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());
    }

    @Test
    public void weChatPaymentLeavesTheOrderUnpaid() throws Exception {
        PayActivity pay = open();
        StoreOrderScreens.clickRow(pay.getWindow().getDecorView(), "微信支付");
        pay.findViewById(R.id.btnSubmit).performClick();
        // The WeChat request is started from the application context, so its intent is read from
        // the application's shadow and not the activity's.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null));
        // WeChat reports the payment done (test code only); the shop server still has it unpaid.
        Robolectric.buildActivity(WXPayEntryActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()
                .putExtra("_wxapi_baseresp_errcode", BaseResp.ErrCode.ERR_OK)).setup();
        // Even after the callback reports ERR_OK, the pay screen finishes into ActivityPayError
        // and the server still has the order at status "1", so WeChat's report alone does not mark
        // it paid.
        assertTrue(AppTestSupport.waitFor(pay::isFinishing));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(ActivityPayError.class.getName(), next.getComponent().getClassName());
        // Building the error screen checks that it starts from the intent it was given.
        Robolectric.buildActivity(ActivityPayError.class, next).setup();
        assertEquals("1", server.data().find("orders", "id", "5001").get("orderStatus").getAsString());
    }

    @Test
    public void storeIsPaidATypedSumFromTheBalance() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayToStoreActivity.class)
                .putExtra("storeName", "老街口烩面馆").putExtra("storeId", "1");
        // storeName and storeId name the shop being paid; no order exists beforehand, and paying
        // creates one.
        PayToStoreActivity pay = Robolectric.buildActivity(PayToStoreActivity.class, intent).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(pay.getWindow().getDecorView(), "微信支付") != null));
        ((EditText) pay.findViewById(R.id.payPrice)).setText("30");
        // A typed sum goes through the same password pop-up as a balance payment for an order.
        pay.findViewById(R.id.btnSubmit).performClick();
        View popup = StoreOrderScreens.popup();
        ((EditText) popup.findViewById(R.id.reMarkPop)).setText("654321");
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(pay::isFinishing));
        Intent next = shadowOf(pay).getNextStartedActivity();
        assertEquals(PayResultActivity.class.getName(), next.getComponent().getClassName());
        // The FROM extra tells the result screen that the payment came from paying a shop
        // directly.
        assertEquals("PayToStoreActivity", next.getStringExtra("FROM"));
        // Worked: 268.50 − 30 = 238.50, and the new order stores the typed 30 as 30.00 with type
        // "7".
        assertEquals("238.50", server.data().find("users", "id", "1").get("balance").getAsString());
        JsonObject order = server.data().find("orders", "id", next.getStringExtra("orderId"));
        assertEquals("30.00", order.get("allPrice").getAsString());
        assertEquals("7", order.get("type").getAsString());
    }
}

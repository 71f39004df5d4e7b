/*
 * Checks recharge by card and by online payment against a ShopServer. open builds a recharge
 * screen, waits until the pay types are listed and returns the view of the fragment at the given
 * index: 1 for the card page, 0 for the online page. payOnline types a sum, picks a pay-type row
 * and submits. The first test recharges by card and checks the wallet and server data, then pays
 * by WeChat and follows the entry screen to the error screen for an unpaid order. The second
 * checks card refusals and an Alipay payment that fails without changing the balance.
 */
package com.dorlalia.app.money;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AccountEnadbleActivity;
import com.dorlalia.app.activity.ActivityRechangeError;
import com.dorlalia.app.activity.RechargeActivity;
import com.dorlalia.app.widget.PayWaitDialog;
import com.dorlalia.app.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Recharge by a recharge card and online (WeChat, Alipay through their stand-ins). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class RechargeTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    /** The recharge screen with its pay types listed; the page of the tab given. */
    private static View open(int tab) throws Exception {
        RechargeActivity recharge = Robolectric.buildActivity(RechargeActivity.class).setup().get();
        View screen = recharge.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("微信支付")));
        return recharge.getSupportFragmentManager().getFragments().get(tab).getView();
    }

    /** Pays the sum online by the pay type of the list's row. */
    private static void payOnline(View page, int row, String sum) {
        ((EditText) page.findViewById(R.id.editText)).setText(sum);
        ListView types = (ListView) page.findViewById(R.id.typeList);
        // Passes the row view, its position and the position as the id, so the row is selected as
        // a tap would select it; in these tests row 1 is WeChat and row 0 is Alipay, as the
        // payType checks show.
        types.performItemClick(types.getChildAt(row), row, row);
        page.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void cardRechargeAddsToBalanceAndAnOnlineOneLeftUnpaidShowsTheError() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // The controller is kept so the wallet can be paused and resumed later to reload the
        // balance.
        ActivityController<AccountEnadbleActivity> wallet = Robolectric.buildActivity(AccountEnadbleActivity.class).setup();
        TextView balance = wallet.get().findViewById(R.id.withaccount);
        assertTrue(AppTestSupport.waitFor(() -> "268.50".equals(balance.getText().toString())));
        View cardPage = open(1);
        ((EditText) cardPage.findViewById(R.id.etCardNo)).setText("CZ2024060001");
        ((EditText) cardPage.findViewById(R.id.etCardPwd)).setText("836271");
        cardPage.findViewById(R.id.btnSubmit).performClick();
        // The recharge screen keeps a static instance; success shows as that instance being
        // cleared or finishing.
        assertTrue(AppTestSupport.waitFor(() -> RechargeActivity.instance == null || RechargeActivity.instance.isFinishing()));
        assertEquals("充值成功，100.00元已存入余额", ShadowToast.getTextOfLatestToast());
        // Pausing and resuming makes the wallet show the new balance: 268.50 plus the 100.00 card
        // is 368.50.
        wallet.pause().resume();
        assertTrue(AppTestSupport.waitFor(() -> "368.50".equals(balance.getText().toString())));
        assertEquals("368.50", server.data().find("users", "id", "1").get("balance").getAsString());
        // The record is found by a remark that carries the card number.
        assertEquals("100.00", server.data().find("accountRecords", "remark", "充值卡充值(CZ2024060001)").get("money").getAsString());

        payOnline(open(0), 1, "50");
        // The server stores the order as soon as the payment starts, before anything is paid.
        assertTrue(AppTestSupport.waitFor(() -> server.data().list("recharges").size() == 1));
        JsonObject order = server.data().list("recharges").get(0).getAsJsonObject();
        assertEquals("wxpay", order.get("payType").getAsString());
        // The WeChat stand-in opens the app's entry screen; here WeChat is made to report the payment as done.
        Intent weChat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WXPayEntryActivity.class.getName(), weChat.getComponent().getClassName());
        // Builds the entry screen with error code 0, the WeChat SDK's success code, in the extra
        // that carries the response.
        Robolectric.buildActivity(WXPayEntryActivity.class, weChat.putExtra("_wxapi_baseresp_errcode", 0)).setup();
        // A one-element array, so the lambda can keep the Intent it polls for.
        Intent[] error = new Intent[1];
        // After the reported success, the app goes on to start the error screen for this order.
        assertTrue(AppTestSupport.waitFor(() -> (error[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null));
        ActivityRechangeError screen = Robolectric.buildActivity(ActivityRechangeError.class, error[0]).setup().get();
        assertTrue(AppTestSupport.texts(screen.getWindow().getDecorView())
                .contains("充值订单" + order.get("orderId").getAsString() + "未支付"));
        // payStatus is 0 and the balance is still 368.50, so a success reported by the client
        // alone does not credit the order.
        assertEquals("0", order.get("payStatus").getAsString());
        assertEquals("368.50", server.data().find("users", "id", "1").get("balance").getAsString());
    }
    @Test
    public void usedOrWrongCardIsRefusedAndAlipayEndsUnpaid() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        View cardPage = open(1);
        ((EditText) cardPage.findViewById(R.id.etCardNo)).setText("CZ2024060002");
        ((EditText) cardPage.findViewById(R.id.etCardPwd)).setText("519044");
        // A card that is already used is refused with its own message.
        cardPage.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "该充值卡已使用".equals(ShadowToast.getTextOfLatestToast())));
        ((EditText) cardPage.findViewById(R.id.etCardNo)).setText("CZ2024060001");
        ((EditText) cardPage.findViewById(R.id.etCardPwd)).setText("000000");
        cardPage.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "卡号或密码错误".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("0", server.data().find("rechargeCards", "cardNo", "CZ2024060001").get("isUsed").getAsString());

        // Row 0 is Alipay; no payment is made, so the failure toast follows.
        payOnline(open(0), 0, "80");
        assertTrue(AppTestSupport.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast())));
        // The latest dialog is the pay wait dialog, and it has been dismissed after the failure.
        assertTrue(ShadowDialog.getLatestDialog() instanceof PayWaitDialog);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        JsonObject order = server.data().list("recharges").get(0).getAsJsonObject();
        assertEquals("alipay", order.get("payType").getAsString());
        assertEquals("0", order.get("payStatus").getAsString());
        // The balance is unchanged after the failed payment.
        assertEquals("268.50", server.data().find("users", "id", "1").get("balance").getAsString());
    }
}

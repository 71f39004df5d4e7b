/*
 * Drives card binding, card change and withdrawal through their screens against a ShopServer, and
 * checks both what the screens show and what the server data holds afterwards. Screens that ask
 * for SMS codes are opened through openSmsScreen, so stop() destroys their controllers before the
 * server stops. smsCode gets past the picture-code dialog and types the last four characters of
 * the message logged under the SMSSDK tag. The second test checks three refusals (a rejected card
 * number, a sum over the available amount and a wrong pay password), and none of them changes the
 * balance or adds a withdraw record.
 */
package com.dorlalia.app.money;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.CardManager;
import com.dorlalia.app.activity.ChangeCardActivity;
import com.dorlalia.app.activity.CreateCardActivity;
import com.dorlalia.app.activity.NewWithdrawalsActivity;
import com.dorlalia.app.tools.CodeUtils;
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
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A bank card bound through the SMS code, then a withdrawal to it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class BankCardTest {

    private ShopServer server;
    /**
     * Holds the controllers of every screen opened by openSmsScreen, in opening order, so stop()
     * can destroy them.
     */
    private final List<ActivityController<?>> smsScreens = new ArrayList<>();

    @After
    public void stop() {
        // Runs before server.stop(), so the screens are torn down while the server still exists.
        for (ActivityController<?> screen : smsScreens)
            screen.destroy(); // unregisters their SMS handlers
        server.stop();
    }

    /** Opens a screen that registers an SMS handler, to be destroyed after the test. */
    private <T extends Activity> T openSmsScreen(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume, so the screen is showing
        // before the test types into it.
        ActivityController<T> screen = Robolectric.buildActivity(type, intent).setup();
        smsScreens.add(screen);
        return screen.get();
    }

    /**
     * Sets the text of the EditText with the given id; a view of any other type would throw
     * ClassCastException.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Asks the SMS code as the screen does (picture code first) and types the code the SMS stand-in logged. */
    private static void smsCode(Activity activity, int codeField) throws Exception {
        // Clears earlier logs so that index 0 below is this request's message; without it, the
        // message from an earlier smsCode call would be read.
        ShadowLog.clear();
        activity.findViewById(R.id.btnGetCode).performClick();
        // The code button first opens a picture-code dialog, which the test fills with CodeUtils'
        // current code.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.code)).setText(CodeUtils.getInstance().getCode());
        dialog.findViewById(R.id.btnOk).performClick();
        // The last four characters of the first SMSSDK log message become the code; a message
        // ending in 4821 types 4821. If nothing was logged, get(0) throws.
        String logged = ShadowLog.getLogsForTag("SMSSDK").get(0).msg;
        type(activity, codeField, logged.substring(logged.length() - 4));
    }

    @Test
    public void bindCardThenWithdrawToIt() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        CardManager cards = Robolectric.buildActivity(CardManager.class).setup().get();
        // rlEmp becomes visible once the server's answer has loaded, and clicking it opens the
        // card creation screen.
        assertTrue(AppTestSupport.waitFor(() -> cards.findViewById(R.id.rlEmp).getVisibility() == View.VISIBLE));
        cards.findViewById(R.id.rlEmp).performClick();
        Intent intent = shadowOf(cards).getNextStartedActivity();
        CreateCardActivity create = openSmsScreen(CreateCardActivity.class, intent);
        type(create, R.id.userMessage, "张伟");
        type(create, R.id.userCardId, "6217001234567890122");
        type(create, R.id.userCardName, "中国建设银行");
        smsCode(create, R.id.userCode);
        create.findViewById(R.id.btnSubmit).performClick();
        // Success shows as the screen finishing with RESULT_OK.
        assertTrue(AppTestSupport.waitFor(create::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        // Robolectric does not hand the result back on its own, so it is delivered to the card
        // list here, after which the list shows the new card.
        shadowOf(cards).receiveResult(intent, Activity.RESULT_OK, null);
        // The card list masks all but the last four digits, so 6217001234567890122 shows as ****
        // **** **** 0122.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(cards.findViewById(R.id.llNotEmp)).contains("**** **** **** 0122")));
        // The server keeps the full number under the logged-in user's id 1.
        assertEquals("6217001234567890122", server.data().find("bankCards", "userId", "1").get("bankNo").getAsString());

        cards.findViewById(R.id.btnChange).performClick();
        Intent change = shadowOf(cards).getNextStartedActivity();
        ChangeCardActivity changeCard = openSmsScreen(ChangeCardActivity.class, change);
        // The change screen asks for the old card number, which here is the one just bound.
        type(changeCard, R.id.oldankNo, "6217001234567890122");
        type(changeCard, R.id.bankUser, "张伟");
        type(changeCard, R.id.bankNo, "6222020200112233446");
        type(changeCard, R.id.bankName, "中国工商银行");
        smsCode(changeCard, R.id.moibleCode);
        changeCard.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(changeCard::isFinishing));
        shadowOf(cards).receiveResult(change, Activity.RESULT_OK, null);
        // After the change, the list shows the last four digits of 6222020200112233446.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(cards.findViewById(R.id.llNotEmp)).contains("**** **** **** 3446")));

        // The available amount comes from the withaccount extra rather than from the server, so
        // 268.50 is passed in.
        NewWithdrawalsActivity withdraw = Robolectric.buildActivity(NewWithdrawalsActivity.class,
                new Intent().putExtra("withaccount", "268.50")).setup().get();
        type(withdraw, R.id.money, "200");
        type(withdraw, R.id.payPassWord, "654321");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        // Submitting opens a confirmation dialog, and its OK button sends the withdrawal.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        // The result appears in a popup window only after the server answers, so it is awaited.
        assertTrue(AppTestSupport.waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null));
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("提现申请已提交，预计1-3个工作日到账", ((TextView) pop.getContentView().findViewById(R.id.message)).getText().toString());
        // 268.50 minus the 200 withdrawn leaves 68.50 on the server.
        assertEquals("68.50", server.data().find("users", "id", "1").get("balance").getAsString());
        JsonObject record = server.data().find("accountRecords", "type", "withdraw");
        assertEquals("200.00", record.get("money").getAsString());
        // The remark names the bank and last four digits of the changed card, not the first one
        // bound.
        assertTrue(record.get("remark").getAsString().contains("中国工商银行(尾号3446)"));
    }
    @Test
    public void wrongCardNumberWrongPayPasswordAndTooMuchAreRefused() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // Opened directly with the mobile extras instead of from the card list.
        CreateCardActivity create = openSmsScreen(CreateCardActivity.class,
                new Intent().putExtra("Safehide", "138****8000").putExtra("Safemobile", "13800138000"));
        type(create, R.id.userMessage, "张伟");
        // This number differs from the accepted one only in its last digit. The screen refuses it
        // without waiting on the server, so the toast is read at once and the screen stays open.
        type(create, R.id.userCardId, "6217001234567890123");
        type(create, R.id.userCardName, "中国建设银行");
        type(create, R.id.userCode, "1234");
        create.findViewById(R.id.btnSubmit).performClick();
        assertEquals("银行卡不符合规则", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());

        JsonObject card = new JsonObject();
        card.addProperty("userId", "1");
        card.addProperty("bankName", "中国建设银行");
        card.addProperty("bankNo", "6217001234567890122");
        // Adds a card straight into the server data, so this test has a bound card without going
        // through the binding screens.
        server.data().list("bankCards").add(card);
        NewWithdrawalsActivity withdraw = Robolectric.buildActivity(NewWithdrawalsActivity.class,
                new Intent().putExtra("withaccount", "268.50")).setup().get();
        // 300 is more than the 268.50 passed in, so the screen refuses it at once with a toast and
        // no dialog is clicked.
        type(withdraw, R.id.money, "300");
        type(withdraw, R.id.payPassWord, "654321");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        assertEquals("可提现金额不足", ShadowToast.getTextOfLatestToast());
        type(withdraw, R.id.money, "100");
        // The sum is within the limit but the pay password differs from the 654321 accepted in the
        // first test; the refusal arrives as a toast after the server answers, so it is awaited.
        type(withdraw, R.id.payPassWord, "111111");
        withdraw.findViewById(R.id.btnSubmit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast())));
        // After all three refusals the balance is still 268.50 and no withdraw record exists.
        assertEquals("268.50", server.data().find("users", "id", "1").get("balance").getAsString());
        assertEquals(null, server.data().find("accountRecords", "type", "withdraw"));
    }
}

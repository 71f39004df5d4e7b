/*
 * Checks the personal tab of MainActivity for user 1 after test data is added to the server: first
 * its figures and counts, then where each menu item and button leads. started takes each click's
 * intent off MainActivity's queue and compares simple class names. Every click must therefore be
 * followed by exactly one started call, or the comparisons shift. The test ends on the balance
 * screen opened from the first center menu item.
 */
package com.dorlalia.app.account;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AccountEnadbleActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.fragment.PersonalFragment;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The personal tab's figures come from the data (PersonalCenter), its menus open their screens; the balance screen. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCentreTest {

    private ShopServer server;
    private ActivityController<MainActivity> main;

    @After
    public void stop() {
        if (main != null)
            main.pause().stop().destroy();
        server.stop();
    }

    @Test
    public void figuresAndMenusOfThePersonalTab() throws Exception {
        server = AppTestSupport.startServer();
        // An order with status 1 and a new balance are added before login, so the figures the tab
        // loads afterwards include them.
        JsonObject order = new JsonObject();
        order.addProperty("id", "5100");
        order.addProperty("userId", "1");
        order.addProperty("orderStatus", "1");
        server.data().list("orders").add(order);
        server.data().find("users", "id", "1").addProperty("balance", "300.25");
        AppTestSupport.login("13800138000", "123456");
        main = Robolectric.buildActivity(MainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("flag", 1)).setup();
        View tab = PersonalFragment.newInstance().getView();
        assertTrue(AppTestSupport.waitForAnswers(() -> AppTestSupport.texts(tab).contains("300.25")));
        // Texts come in label and count pairs, one pair for each of the four top menus.
        assertEquals(Arrays.asList("待付款", "2", "待接单", "1", "待发货", "1", "待收货", "1"), AppTestSupport.texts(tab.findViewById(R.id.topMenus)));
        List<String> bottom = AppTestSupport.texts(tab.findViewById(R.id.bottomMenus));
        // Only the first four bottom texts, two label and count pairs, are compared.
        assertEquals(Arrays.asList("评价管理", "1", "优惠券", "2"), bottom.subList(0, 4));

        assertMenus(tab, R.id.centerMenus, "AccountEnadbleActivity", "DJQListDetailsActivity", "ScratchActivity", "TuiGuangActivity");
        assertMenus(tab, R.id.bottomMenus, "EvaluManageActivity", "MyDiscountActivity", "AddressManagerActivity", "CollectManageActivity", "BaseWebActivity");
        int[] buttons = {R.id.btnMessage, R.id.btnShare, R.id.btnSetting, R.id.btnPersonal, R.id.openStore};
        String[] screens = {"NoticeManagerActivity", "ShareNominateActivity", "AppSettingActivity", "EditDataAcitivtiy", "CreateStoreActivity"};
        // buttons[i] must start screens[i]; the two arrays are matched by index.
        for (int i = 0; i < buttons.length; i++) {
            tab.findViewById(buttons[i]).performClick();
            assertEquals(screens[i], started());
        }
        GridView top = tab.findViewById(R.id.topMenus);
        top.performItemClick(top.getChildAt(1), 1, 1);
        // The second top menu opens a choice dialog rather than a screen, and its tv_type_1 choice
        // then starts the order list.
        Dialog choice = ShadowDialog.getLatestDialog();
        choice.findViewById(R.id.tv_type_1).performClick();
        // peek leaves the intent queued, so started() can still take it and the extra is read
        // afterwards; the default of -1 makes a missing PAGE_INDEX fail.
        Intent orders = shadowOf(main.get()).peekNextStartedActivity();
        assertEquals("PersonalOrderInfoActivity", started());
        assertEquals(1, orders.getIntExtra("PAGE_INDEX", -1));

        GridView center = tab.findViewById(R.id.centerMenus);
        center.performItemClick(center.getChildAt(0), 0, 0);
        AccountEnadbleActivity balance = Robolectric.buildActivity(AccountEnadbleActivity.class,
                shadowOf(main.get()).getNextStartedActivity()).setup().get();
        // The balance screen must show the 300.25 set above, and also 0.00.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(balance.getWindow().getDecorView()).contains("300.25")));
        assertTrue(AppTestSupport.texts(balance.getWindow().getDecorView()).contains("0.00"));
    }

    private void assertMenus(View tab, int grid, String... screens) {
        GridView menus = tab.findViewById(grid);
        for (int i = 0; i < screens.length; i++) {
            // Position i is passed as both the position and the id.
            menus.performItemClick(menus.getChildAt(i), i, i);
            assertEquals(screens[i], started());
        }
    }

    /** The simple class name of the screen that the tab started last. */
    private String started() {
        // The greedy pattern strips the package, so a.b.ScratchActivity becomes ScratchActivity.
        return shadowOf(main.get()).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", "");
    }
}

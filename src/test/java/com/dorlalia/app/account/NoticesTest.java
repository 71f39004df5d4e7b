/*
 * Exercises the notice screens for logged-in user 1. NoticeManagerActivity lists each notice kind
 * with its latest title and unread count. A click on a kind opens NoticeListActivity from the
 * intent it started, and buttons in the rows start further screens. Assertions read both the
 * lists' texts and the server's isRead flags, so they check what is shown and what the screens
 * wrote back. openKind and startedBy take started intents from Robolectric's queue in order.
 */
package com.dorlalia.app.account;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.NoticeListActivity;
import com.dorlalia.app.activity.NoticeManagerActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The notice kinds with their unread counts; a kind's list marks it read; each notice's button opens its screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class NoticesTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void readingAKindClearsItsUnreadCount() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        NoticeManagerActivity manager = Robolectric.buildActivity(NoticeManagerActivity.class).setup().get();
        ListView kinds = manager.findViewById(R.id.listView);
        // Twelve texts are four kinds times name, latest title and count; the tall-screen
        // qualifier on the class lets all four rows lay out, as getChildAt only returns laid-out
        // rows.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(kinds).size() == 12));
        assertEquals(Arrays.asList("系统消息", "订单待付款提醒", "1", "订单通知", "订单已接单", "1",
                "我的资产", "返现到账", "1", "平台活动", "夏日美食节", "1"), AppTestSupport.texts(kinds));

        NoticeListActivity notices = openKind(manager, 2);
        ListView list = notices.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(list).containsAll(Arrays.asList("返现到账", "优惠券到账"))));
        // Opening the kind at position 2 drops its count: 12 texts become 11, and the slice from
        // index 6 now runs name, title, then the next kind's name.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(kinds).size() == 11));
        assertEquals(Arrays.asList("我的资产", "返现到账", "平台活动"), AppTestSupport.texts(kinds).subList(6, 9));
        // Message 3 is now marked read on the server, while message 1 stays at 0.
        assertEquals("1", server.data().find("messages", "id", "3").get("isRead").getAsString());
        assertEquals("0", server.data().find("messages", "id", "1").get("isRead").getAsString());

        list.getChildAt(0).findViewById(R.id.accountDetails).performClick();
        // The greedy pattern strips everything up to the last dot, so a.b.BackNowActivity becomes
        // BackNowActivity.
        assertEquals("BackNowActivity", startedBy(notices).getComponent().getClassName().replaceAll(".*\\.", ""));
    }

    @Test
    public void activityNoticeIsReadWhenOpened() throws Exception {
        server = AppTestSupport.startServer();
        // A second notice of the same kind is made by copying message 5 with a new id, title and
        // addTime.
        JsonObject older = server.data().find("messages", "id", "5").deepCopy();
        older.addProperty("id", "6");
        older.addProperty("title", "周末甜品节");
        older.addProperty("addTime", "2024-06-01 09:00:00");
        server.data().list("messages").add(older);
        AppTestSupport.login("13800138000", "123456");
        NoticeManagerActivity manager = Robolectric.buildActivity(NoticeManagerActivity.class).setup().get();
        ListView kinds = manager.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(kinds).size() == 12));
        NoticeListActivity notices = openKind(manager, 3);
        ListView list = notices.findViewById(R.id.listView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(list).containsAll(Arrays.asList("夏日美食节", "周末甜品节"))));
        // Unlike the kind in the first test, opening this list leaves message 5 unread; only the
        // row's button marks it.
        assertEquals("0", server.data().find("messages", "id", "5").get("isRead").getAsString());

        list.getChildAt(0).findViewById(R.id.activeDetails).performClick();
        Intent web = startedBy(notices);
        assertEquals("BanderWebActivity", web.getComponent().getClassName().replaceAll(".*\\.", ""));
        assertEquals("https://www.mall.example/activity/summer.html", web.getStringExtra("url"));
        // The kind still shows a count of 1 after message 5 is read, for the copied notice.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(kinds).subList(9, 12).equals(Arrays.asList("平台活动", "夏日美食节", "1"))));
        assertEquals("1", server.data().find("messages", "id", "5").get("isRead").getAsString());
        // Row 0 is message 5, so its unread marker hides, while row 1, the copy, keeps its marker.
        assertTrue(AppTestSupport.waitFor(() -> list.getChildAt(0).findViewById(R.id.activeIsRead).getVisibility() == View.INVISIBLE));
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.activeIsRead).getVisibility());
    }

    /** Clicks the kind at the position and opens the list screen that the click starts. */
    private static NoticeListActivity openKind(NoticeManagerActivity manager, int position) {
        ListView kinds = manager.findViewById(R.id.listView);
        // The row's position doubles as its item id.
        kinds.performItemClick(kinds.getChildAt(position), position, position);
        return Robolectric.buildActivity(NoticeListActivity.class, startedBy(manager)).setup().get();
    }

    private static Intent startedBy(Activity screen) {
        // Each call removes the intent it returns, so two calls see two different starts.
        return shadowOf(screen).getNextStartedActivity();
    }
}

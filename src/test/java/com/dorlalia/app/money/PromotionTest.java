/*
 * Checks the referral screens against a ShopServer. The share screen lists the users this user
 * brought, and its share button opens a popup whose WeChat item reports back through
 * BaseShare.listener. The promotion screen then shows counts and sums per level. The listener is a
 * static field, so stop() clears it after each test.
 */
package com.dorlalia.app.money;

import android.view.View;
import android.widget.PopupWindow;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ShareNominateActivity;
import com.dorlalia.app.activity.TuiGuangActivity;
import com.dorlalia.app.cn.BaseShare;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The users this user brought, and the invitation shared through the share stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1200dp")
public class PromotionTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
        // Cleared because the field is static and would otherwise keep this test's listener, and
        // its list, for later tests.
        BaseShare.listener = null;
    }

    @Test
    public void promotionListsTheUsersBroughtAndTheInvitationIsShared() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        ShareNominateActivity share = Robolectric.buildActivity(ShareNominateActivity.class).setup().get();
        View screen = share.getWindow().getDecorView();
        // Waits on the total-count line, then reads the list once that total has loaded.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("累计推荐2人")));
        List<String> texts = AppTestSupport.texts(share.findViewById(R.id.listView));
        // The list shows second-level referrals as well as first-level ones.
        assertTrue(texts.toString(), texts.contains("李娜") && texts.contains("王芳") && texts.contains("二级"));

        // Collects which callback ran, one entry per call.
        List<String> shared = new ArrayList<>();
        BaseShare.listener = new BaseShare.ShareListener() {
            public void onComplete() {
                shared.add("done");
            }

            public void onError() {
                shared.add("error");
            }

            public void onCancel() {
                shared.add("cancel");
            }
        };
        // The button opens a popup of share targets rather than sharing directly.
        share.findViewById(R.id.btnRedPack).performClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.wechat).performClick();
        // Exactly one completion and no error or cancel. The list is checked right after the
        // click, so the callback must run synchronously.
        assertEquals("[done]", shared.toString());

        TuiGuangActivity promotion = Robolectric.buildActivity(TuiGuangActivity.class).setup().get();
        View page = promotion.getWindow().getDecorView();
        // Each level label and its value share one text, split by a line break.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(page).contains("一级\n1个")));
        texts = AppTestSupport.texts(page);
        // The per-level sums of 10.00 and 5.00 and the record with its time appear on the same
        // page as the counts.
        assertTrue(texts.toString(), texts.contains("二级\n1个") && texts.contains("一级\n10.00元")
                && texts.contains("二级\n5.00元") && texts.contains("李娜") && texts.contains("2024-06-02 16:45:00"));
    }
}

/*
 * Robolectric tests of a store's page, its tables, a goods' page, the cart pop-up, reporting and
 * sharing, run against the shop server. Each test opens a screen with the intent extras the app
 * uses, acts on it, and checks views, started intents, toasts, dialogs and rows in server.data().
 * openStore and openGoods start the server only when the field is still null, so one test shares a
 * single server. Screens that clicks would open are rebuilt from the intents they recorded, found
 * through started, which drains the application's queue of started activities. The remaining
 * helpers find text in a view tree, fragments by class, and user 1's favourite and cart rows.
 */
package com.dorlalia.app.browse;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.ConfirmOrder2;
import com.dorlalia.app.activity.GoodsDetailsActivity;
import com.dorlalia.app.activity.GoodsDetailsEvalActivity;
import com.dorlalia.app.activity.MapActivity;
import com.dorlalia.app.activity.PhotoViewActivity;
import com.dorlalia.app.activity.ReportAcitivy;
import com.dorlalia.app.activity.ScencActivity;
import com.dorlalia.app.activity.ShowImagesActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.activity.StoreQualificationActivity;
import com.dorlalia.app.activity.VideoActivity;
import com.dorlalia.app.cn.BaseShare;
import com.dorlalia.app.fragment.DianneiFragment;
import com.dorlalia.app.fragment.StoreTab3Fragment;
import com.dorlalia.app.web.GoodsJavascriptInterface;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import shopserver.ShopServer;

import static com.dorlalia.app.AppTestSupport.texts;
import static com.dorlalia.app.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A store's page, its tables, a goods' page, reporting a store and sharing, each
 * opened the way the app opens it, as the seed's user "1".
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class StoreAndGoodsTest {

    /**
     * Null until a test or helper starts it. Every test here starts it, so stop always finds it
     * set.
     */
    private ShopServer server;

    @After
    public void stop() {
        // The share listener is static, so it is cleared here to keep one test's listener from
        // reaching the next.
        BaseShare.setShareListener(null);
        server.stop();
    }

    @Test
    public void storeShowsItsGoodsCartReviewsAndDetailsAndTakesAFavouriteAndACoupon() throws Exception {
        StoreActivity store = openStore();
        View screen = store.getWindow().getDecorView();
        // Waits for the opening hours, the review count of four and a cart badge of 3 together,
        // since each arrives from a separate answer.
        assertTrue(waitFor(() -> texts(screen).contains("营业时间：09:00-21:30") && texts(screen).contains("全部(4)")
                && "3".equals(text(store, R.id.cartGoodsNum))));
        List<String> shown = texts(screen);
        assertTrue(shown.containsAll(List.of("老街口烩面馆", "4.8分", "店主推荐", "羊肉烩面", "满40减6", "￥55.90", "烩面筋道，汤头很鲜")));

        View favour = store.findViewById(R.id.btnCollect);
        favour.performClick();
        // The favourite state is read from the button's tag, not its text: 1 after the first tap,
        // 0 after the second. The server follows it with one favType "4" row for item "1", then
        // none.
        assertTrue(waitFor(() -> Integer.valueOf(1).equals(favour.getTag())));
        assertEquals(1, favourites("4", "1"));
        favour.performClick();
        assertTrue(waitFor(() -> Integer.valueOf(0).equals(favour.getTag())));
        assertEquals(0, favourites("4", "1"));

        // Taking the store's coupon hides its offer bar and writes one userCoupons row for coupon
        // 7.
        store.findViewById(R.id.allPayPrice).performClick();
        assertTrue(waitFor(() -> store.findViewById(R.id.rlAction).getVisibility() == View.GONE));
        assertEquals(1, server.data().where("userCoupons", "coupId", "7").size());

        // Filtering by this grade must show another review and hide the one shown before.
        store.findViewById(R.id.oneGrade).performClick();
        assertTrue(waitFor(() -> texts(screen).contains("饭点排队太久") && !texts(screen).contains("烩面筋道，汤头很鲜")));

        store.findViewById(R.id.btVideo).performClick();
        // started discards every queued intent up to the video's. The getNextStartedActivity call
        // below therefore sees the phone intent that follows.
        Robolectric.buildActivity(VideoActivity.class, started(VideoActivity.class)).setup();
        View details = fragment(store, StoreTab3Fragment.class).getView();
        details.findViewById(R.id.storeTel).performClick();
        assertEquals("tel:0371-65550101", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
        details.findViewById(R.id.storeAddress).performClick();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started(MapActivity.class)).setup().get();
        // The map screen must show the store's longitude and latitude.
        assertTrue(texts(map.getWindow().getDecorView()).contains("经度：113.6321\n纬度：34.7512"));
        details.findViewById(R.id.StoreQualification).performClick();
        StoreQualificationActivity papers = Robolectric.buildActivity(StoreQualificationActivity.class,
                started(StoreQualificationActivity.class)).setup().get();
        ((android.widget.GridView) papers.findViewById(R.id.imageGrideView)).performItemClick(null, 1, 1);
        PhotoViewActivity photo = Robolectric.buildActivity(PhotoViewActivity.class, started(PhotoViewActivity.class)).setup().get();
        assertEquals("食品许可证", text(photo, R.id.pageName));
    }

    @Test
    public void storeWithTablesOffersItsFreeTablesForOrderingInTheStore() throws Exception {
        // Starts the server itself so the order below is seeded before the store loads. openStore
        // then finds it set and only logs in.
        server = AppTestSupport.startServer();
        JsonObject held = new JsonObject();
        held.addProperty("id", "5901");
        held.addProperty("userId", "2");
        held.addProperty("storeId", "1");
        held.addProperty("deskId", "2");
        held.addProperty("orderStatus", "2");
        // Seeds another user's order on desk 2 of store 1. Below, picking position 1 leaves the
        // selection empty while position 0 selects a table.
        server.data().list("orders").add(held);
        StoreActivity store = openStore();
        assertTrue(waitFor(() -> store.findViewById(R.id.btnPay).isEnabled()));
        store.findViewById(R.id.btnPay).performClick();
        // Picks in-store ordering from the dialog by its label, clicking the nearest clickable
        // view that holds it.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "店内点单");

        ScencActivity scene = Robolectric.buildActivity(ScencActivity.class, started(ScencActivity.class)).setup().get();
        View inStore = fragment(scene, DianneiFragment.class).getView();
        AdapterView<?> tables = inStore.findViewById(R.id.datangListView);
        assertTrue(waitFor(() -> tables.getAdapter().getCount() == 3));
        // The hall and private-room counts show 2 and 1.
        assertEquals("2", text(inStore, R.id.datangTableNum));
        assertEquals("1", text(inStore, R.id.baojianTableNum));
        tables.performItemClick(null, 1, 1);
        assertEquals("", text(inStore, R.id.datangSelect));
        tables.performItemClick(null, 0, 0);
        assertEquals("1号 4人桌", text(inStore, R.id.datangSelect));
        inStore.findViewById(R.id.baojianLayout).performClick();
        // Opening the private rooms loads their list, which must show the named room.
        assertTrue(waitFor(() -> texts(inStore).contains("牡丹厅")));
        inStore.findViewById(R.id.shangcaishijian).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnOk).performClick();
        inStore.findViewById(R.id.btnSubmit).performClick();
        Intent order = started(ConfirmOrder2.class);
        assertEquals("1", order.getStringExtra("deskId"));
        assertEquals("2", order.getStringExtra("tableType"));
        // The submitted intent must carry desk "1", table type "2" and the ids string "1,2," with
        // its trailing comma.
        assertEquals("1,2,", order.getStringExtra("ids"));
    }

    @Test
    public void goodsPageAddsToTheStoreCartAndShowsItsPicturesAndReviews() throws Exception {
        GoodsDetailsActivity goods = openGoods("104");
        goods.findViewById(R.id.btnPlus).performClick();
        // The first plus puts the goods in the cart at count 1.
        assertTrue(waitFor(() -> "1".equals(text(goods, R.id.goodsNum))));
        goods.findViewById(R.id.btnPlus).performClick();
        // Two pieces must total ￥64.00, with the cart badge also at 2.
        assertTrue(waitFor(() -> "￥64.00".equals(text(goods, R.id.allPrice))));
        assertEquals("2", text(goods, R.id.goodsNum));
        assertEquals("2", text(goods, R.id.cartGoodsNum));
        JsonObject line = cartLine("104");
        assertEquals("2", line.get("goodsNum").getAsString());
        // The server's cart row must record two pieces of this goods under store "2".
        assertEquals("2", line.get("storeId").getAsString());

        WebView web = goods.findViewById(R.id.web);
        // The detail web view must have loaded this goods' page, with the id 104 in its address.
        assertEquals("https://www.shop.example/m/goods/goodsInfo.aspx?Id=104", shadowOf(web).getLastLoadedUrl());
        ((GoodsJavascriptInterface) shadowOf(web).getJavascriptInterface("imagelistner"))
                .openImage("http://127.0.0.1/a.png,http://127.0.0.1/b.png,", "http://127.0.0.1/b.png");
        ShowImagesActivity pictures = Robolectric.buildActivity(ShowImagesActivity.class, started(ShowImagesActivity.class)).setup().get();
        assertEquals("2/2", text(pictures, R.id.tv_index_newsimage));

        goods.findViewById(R.id.btnEval).performClick();
        GoodsDetailsEvalActivity reviews = Robolectric.buildActivity(GoodsDetailsEvalActivity.class,
                started(GoodsDetailsEvalActivity.class)).setup().get();
        View list = reviews.getWindow().getDecorView();
        // The review screen must show its counts and both reviews.
        assertTrue(waitFor(() -> texts(list).containsAll(List.of("全部 (2)", "推荐 (1)", "宫保鸡丁很下饭", "李娜"))));
        reviews.findViewById(R.id.ckHaveCont).performClick();
        // The checkbox must remove that reviewer's entry from the list.
        assertTrue(waitFor(() -> !texts(list).contains("李娜")));
    }

    @Test
    public void storeCartRefusesMoreThanTheStockAndDropsALineSetToNone() throws Exception {
        GoodsDetailsActivity soldOut = openGoods("105");
        soldOut.findViewById(R.id.btnPlus).performClick();
        // Goods 105 has no stock, so the plus is refused with a toast, no cart row is written and
        // the count stays at 0.
        assertTrue(waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(cartLine("105"));
        assertEquals("0", text(soldOut, R.id.goodsNum));

        GoodsDetailsActivity inCart = openGoods("102");
        // Goods 102 already has one piece in user 1's cart, so the page opens at 1.
        assertEquals("1", text(inCart, R.id.goodsNum));
        inCart.findViewById(R.id.btnPlus).performClick();
        assertTrue(waitFor(() -> "2".equals(text(inCart, R.id.goodsNum))));
        inCart.findViewById(R.id.btnPlus).performClick(); // past the flash sale's limit of 2
        assertTrue(waitFor(() -> "此商品限购2份".equals(ShadowToast.getTextOfLatestToast())));
        inCart.findViewById(R.id.btnMinus).performClick();
        assertTrue(waitFor(() -> "1".equals(text(inCart, R.id.goodsNum))));
        inCart.findViewById(R.id.btnMinus).performClick();
        assertTrue(waitFor(() -> "0".equals(text(inCart, R.id.goodsNum))));
        // Taking the count to zero must remove the server's cart row. The total then shows only
        // the rest of the cart, ￥36.00.
        assertTrue(waitFor(() -> "￥36.00".equals(text(inCart, R.id.allPrice))));
        assertNull(cartLine("102"));
    }

    @Test
    public void cartPopUpShowsTheServersCountAfterTwoQuickPluses() throws Exception {
        GoodsDetailsActivity goods = openGoods("101");
        assertTrue(waitFor(() -> "3".equals(text(goods, R.id.cartGoodsNum))));
        // Tapping the cart icon opens a popup window, which is read through the shadow
        // application.
        goods.findViewById(R.id.cartImage).performClick();
        View cart = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertTrue(waitFor(() -> withText(cart, "羊肉烩面") != null));
        View line = (View) withText(cart, "羊肉烩面").getParent();
        assertEquals("2", text(line, R.id.goodNum));
        line.findViewById(R.id.btnPlus).performClick();
        line.findViewById(R.id.btnPlus).performClick();
        // Fires both pluses without waiting in between. The shown count must then equal the
        // server's row, whatever that count ended up being.
        assertTrue(AppTestSupport.waitForAnswers(() -> true));
        assertEquals(cartLine("101").get("goodsNum").getAsString(), text(line, R.id.goodNum));
    }

    @Test
    public void reportNeedsAReasonThenSendsItWithAPicture() throws Exception {
        StoreActivity store = openStore();
        assertTrue(waitFor(() -> texts(store.getWindow().getDecorView()).contains("营业时间：09:00-21:30")));
        fragment(store, StoreTab3Fragment.class).getView().findViewById(R.id.report).performClick();
        ReportAcitivy report = Robolectric.buildActivity(ReportAcitivy.class, started(ReportAcitivy.class)).setup().get();
        assertEquals("老街口烩面馆", text(report, R.id.storeName));
        ((EditText) report.findViewById(R.id.userTel)).setText("13800138000");
        ((EditText) report.findViewById(R.id.remark)).setText("菜里有头发");
        report.findViewById(R.id.btnSubmit).performClick();
        // Submitting before a type is chosen must be refused with a toast.
        assertEquals("请选择举报类型", ShadowToast.getTextOfLatestToast());

        report.findViewById(R.id.reportType).performClick();
        // Confirming the picker without changing it sets the type shown below.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_finish).performClick();
        assertEquals("虚假宣传", text(report, R.id.reportType));
        ViewGroup pictures = report.findViewById(R.id.reportImages);
        pictures.getChildAt(0).findViewById(R.id.activity_item_ivImage).performClick();
        // Tapping the first picture slot adds a picture, so the row grows to two children.
        assertTrue(waitFor(() -> pictures.getChildCount() == 2));
        // Nothing may reach the server before the submit.
        assertEquals(0, server.data().list("reports").size());
        report.findViewById(R.id.btnSubmit).performClick();
        // A successful submit finishes the screen and stores one report: store "1", the chosen
        // type, the remark, a first picture and an empty second slot.
        assertTrue(waitFor(report::isFinishing));
        JsonObject sent = server.data().list("reports").get(0).getAsJsonObject();
        assertEquals("1", sent.get("storeId").getAsString());
        assertEquals("虚假宣传", sent.get("reportType").getAsString());
        assertEquals("菜里有头发", sent.get("remark").getAsString());
        assertFalse(sent.get("img1").getAsString().isEmpty());
        assertTrue(sent.get("img2").getAsString().isEmpty());
    }

    @Test
    public void storeAndGoodsAreSharedThroughTheSharePopUp() throws Exception {
        AtomicInteger done = new AtomicInteger();
        // Counts completions only. Each share below must raise the count by exactly one.
        BaseShare.setShareListener(new BaseShare.ShareListener() {
            public void onComplete() {
                done.incrementAndGet();
            }

            public void onError() {
            }

            public void onCancel() {
            }
        });
        StoreActivity store = openStore();
        assertTrue(waitFor(() -> "老街口烩面馆".equals(text(store, R.id.storeName))));
        store.findViewById(R.id.btnShare).performClick();
        // Sharing the store through one channel must complete once.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.wechat).performClick();
        assertEquals(1, done.get());

        GoodsDetailsActivity goods = openGoods("101");
        goods.findViewById(R.id.btnShare).performClick();
        // The goods' share button first offers options; choosing the goods share opens a second
        // popup whose channel completes the second share.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "分享商品");
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.qq).performClick();
        assertEquals(2, done.get());
    }

    /** Logs in and opens store "1" the way a store list opens it. */
    private StoreActivity openStore() throws Exception {
        // Starts the server only when no test has started one yet. It logs in on every call.
        if (server == null)
            server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        return Robolectric.buildActivity(StoreActivity.class, new Intent().putExtra("storeId", "1")).setup().get();
    }

    /** Logs in (once) and opens a goods' page the way a store's goods list opens it, waiting for its name. */
    private GoodsDetailsActivity openGoods(String goodsId) throws Exception {
        // Logs in only when it also starts the server. A test that used openStore has already
        // logged in there.
        if (server == null) {
            server = AppTestSupport.startServer();
            AppTestSupport.login("13800138000", "123456");
        }
        GoodsDetailsActivity goods = Robolectric.buildActivity(GoodsDetailsActivity.class,
                new Intent().putExtra("goodId", goodsId)).setup().get();
        // The expected name comes from the server's goods row. The wait also needs a price, so the
        // page has fully loaded before the test acts.
        String name = server.data().find("goods", "id", goodsId).get("goodsName").getAsString();
        assertTrue(waitFor(() -> name.equals(text(goods, R.id.goodsName)) && !text(goods, R.id.allPrice).isEmpty()));
        return goods;
    }

    /** The next screen the app started of the given class (earlier other ones are passed over). */
    private static Intent started(Class<?> screen) {
        // Drains the application's queue until an intent for this class turns up, discarding any
        // others for good. When the queue runs out, the test fails with an AssertionError.
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; )
            if (intent.getComponent().getClassName().equals(screen.getName()))
                return intent;
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity activity, Class<? extends Fragment> type) {
        // Returns the first fragment of the given type in the activity's fragment manager, or
        // fails the test.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments())
            if (type.isInstance(fragment))
                return fragment;
        throw new AssertionError(type.getSimpleName() + " not shown");
    }

    private static String text(android.app.Activity activity, int id) {
        // The id must name a TextView inside this activity.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String text(View view, int id) {
        // Same as the activity form, but it searches within a view, such as a list row or a
        // fragment's view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Clicks the text shown under the view (or the nearest clickable view holding it). */
    private static void click(View view, String text) {
        // The text must be present under the view. The search climbs through parents until it
        // reaches a clickable view to click.
        View found = withText(view, text);
        while (!found.isClickable())
            found = (View) found.getParent();
        found.performClick();
    }

    private static View withText(View view, String text) {
        // Searches the tree depth-first in child order and returns the first TextView whose whole
        // text matches exactly, or null.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
            return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = withText(((ViewGroup) view).getChildAt(i), text);
            if (found != null)
                return found;
        }
        return null;
    }

    private int favourites(String favType, String itemId) {
        // Counts user 1's favourite rows whose type and item id both match. A toggled-off
        // favourite must leave zero.
        int n = 0;
        for (JsonElement e : server.data().where("favourites", "userId", "1"))
            if (e.getAsJsonObject().get("favType").getAsString().equals(favType) && e.getAsJsonObject().get("itemId").getAsString().equals(itemId))
                n++;
        return n;
    }

    private JsonObject cartLine(String goodsId) {
        // Returns user 1's first cart row for this goods, or null when there is none. Callers read
        // the returned row's fields directly.
        for (JsonElement e : server.data().where("carts", "userId", "1"))
            if (e.getAsJsonObject().get("goodsId").getAsString().equals(goodsId))
                return e.getAsJsonObject();
        return null;
    }
}

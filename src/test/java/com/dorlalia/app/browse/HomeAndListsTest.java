/*
 * Robolectric tests that drive the app's browsing screens against a shop server started before
 * each test and stopped after it. Each test builds a real activity, or a fragment in a bare host,
 * and waits through AppTestSupport.waitFor for the server's answers to reach the views. It then
 * checks what the views show, which intents the clicks start and which rows the server's data now
 * holds. A Geocoder shadow registered in @Config answers with whatever addresses a test stores in
 * its static field. locateAt pairs that answer with a last-known network fix, so the home tab can
 * name the place and sort its stores by distance.
 */
package com.dorlalia.app.browse;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AllClassActivity;
import com.dorlalia.app.activity.BanderWebActivity;
import com.dorlalia.app.activity.BlockDetailsActivity;
import com.dorlalia.app.activity.ItemClassActivity;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.activity.MyDiscountActivity;
import com.dorlalia.app.activitynew.GiftPurchaseNewActivity;
import com.dorlalia.app.activity.PanicBuyingActivity;
import com.dorlalia.app.activity.SearchActivity;
import com.dorlalia.app.activity.StoreActivity;
import com.dorlalia.app.activity.TakeOutActivity;
import com.dorlalia.app.adapter.HomeShopAdapter;
import com.dorlalia.app.bean.Store;
import com.dorlalia.app.fragment.BlockFragment;
import com.dorlalia.app.fragment.MainHomeFragment;
import com.dorlalia.app.widget.AdDialog;
import com.dorlalia.app.widget.bannerview.ViewFlow;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import shopserver.ShopData;
import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Browse jobs: the home tab, the category lists, the areas, the search and the flash sale.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp", shadows = HomeAndListsTest.PlaceGeocoder.class)
public class HomeAndListsTest {

    /** The host's Geocoder, naming every fix by the place that the test gives. */
    @Implements(Geocoder.class)
    public static class PlaceGeocoder {
        /**
         * Static, since Robolectric creates the shadow instances itself. A test sets this list
         * before the activity is built, and every reverse lookup returns it. Its initial value is
         * an empty list.
         */
        static List<Address> places = Collections.emptyList();

        /**
         * Returning true makes Geocoder.isPresent() report a geocoder on the test host, so a
         * caller that checks it goes on to geocode.
         */
        @Implementation
        protected static boolean isPresent() {
            return true;
        }

        /**
         * The coordinates and maxResults are ignored. Every call gets the same list held in
         * places.
         */
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            return places;
        }
    }

    /**
     * Started in start for each test. Tests read and seed its data through server.data().
     */
    private ShopServer server;
    private Application app;

    @Before
    public void start() throws Exception {
        // Must come before any activity is built, since every screen here loads its content from
        // this server.
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        // The home tab keeps its one instance in a static field: a fresh start makes a fresh one.
        MainHomeFragment.fragment = null;
    }

    @After
    public void stop() {
        // Stops the server after each test, so each test's start launches its own.
        server.stop();
    }

    /** Grants what the home tab asks for (storage and location); answers the location manager. */
    private LocationManager grantLocation() {
        // Grants the permissions in the shadow application, so permission checks made by the app
        // see them as already granted.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Callers use the returned manager to set providers and fixes through its shadow before
        // the activity reads them.
        return (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Grants location, gives the Geocoder a place and reports a fix near the seeded stores. */
    private void locateAt(String placeName) {
        LocationManager locationManager = grantLocation();
        // Enables the network provider, the same provider the fix below is recorded under.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Address address = new Address(Locale.CHINA);
        address.setPremises(placeName);
        address.setAddressLine(0, "郑州市二七区" + placeName);
        // Every reverse lookup now answers with this one address. The home test checks the place
        // label against placeName.
        PlaceGeocoder.places = Collections.singletonList(address);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(34.7466);
        here.setLongitude(113.6253);
        // Stamped with the current time, so the fix carries a present time rather than zero.
        here.setTime(System.currentTimeMillis());
        // Recorded as the network provider's last-known location, so getLastKnownLocation returns
        // it at once.
        shadowOf(locationManager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, here);
    }

    private static String storeName(ListView list, int row) {
        // The home list has header views, so its adapter is a HeaderViewListAdapter. Indexes here
        // go to the wrapped HomeShopAdapter and count stores only. A row past the last store gives
        // null instead of throwing, which lets waitFor poll a list that is still filling. With
        // five stores, row 4 gives the fifth name and row 5 gives null.
        HomeShopAdapter shops = (HomeShopAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        return row < shops.getCount() ? shops.getItem(row).getStoreName() : null;
    }

    private static Intent nextStarted(Activity activity) {
        // Takes the next intent from the queue of started activities and removes it. Successive
        // calls must therefore follow the order in which the clicks started them.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The home tab: the place name of the fix, the stores re-sorted by the tabs, a menu and a banner opening their screens. */
    @Test
    public void homeShowsThePlaceSortsTheStoresAndOpensMenusAndBanners() throws Exception {
        // Must run before the activity is built, so the fix and the geocoder answer are in place
        // when the home tab first asks for its location.
        locateAt("二七万达广场");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View screen = main.getWindow().getDecorView();
        ListView list = main.findViewById(R.id.listview);
        TextView address = main.findViewById(R.id.btnAddress);

        // Waits until the first store is the one the default order puts first and a fifth row
        // exists. The row-4 checks below rely on that fifth row.
        assertTrue(AppTestSupport.waitFor(() -> "老街口烩面馆".equals(storeName(list, 0)) && storeName(list, 4) != null));
        assertEquals("二七万达广场", address.getText().toString());
        assertTrue(AppTestSupport.texts(screen).contains("蜀香川菜馆"));

        // Sales, most first; a second tap turns the order round.
        main.findViewById(R.id.ck2).performClick();
        // After the first tap the tea shop leads and the dumpling house is at row 4. The second
        // tap below reverses this, putting the dumpling house at row 0.
        assertTrue(AppTestSupport.waitFor(() -> "喜茶坊奶茶".equals(storeName(list, 0))));
        assertEquals("福满楼饺子馆", storeName(list, 4));
        main.findViewById(R.id.ck2).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "福满楼饺子馆".equals(storeName(list, 0))));
        // Distance, nearest first: the fix is beside the tea shop.
        main.findViewById(R.id.ck3).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "喜茶坊奶茶".equals(storeName(list, 0))));
        assertEquals("鲜果时光水果店", storeName(list, 4));

        AdapterView<?> menus = main.findViewById(R.id.mainMenus);
        // Position 1 is the second menu entry. The category screen it opens must receive that
        // entry's category id as the cateId extra.
        menus.performItemClick(menus.getChildAt(1), 1, 1);
        Intent category = nextStarted(main);
        assertEquals(ItemClassActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("217", category.getStringExtra("cateId"));
        // Clicked with no view: position 7, the eighth entry, must open the all-categories screen.
        menus.performItemClick(null, 7, 7);
        assertEquals(AllClassActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        ViewFlow banners = main.findViewById(R.id.bannerView);
        // Banners arrive asynchronously, so the test waits for both an adapter and at least one
        // child before building view 0.
        assertTrue(AppTestSupport.waitFor(() -> banners.getAdapter() != null && banners.getChildCount() > 0));
        // Builds the first banner's view straight from the adapter and clicks it. The started
        // intent must carry that banner's url and pageName extras.
        banners.getAdapter().getView(0, null, banners).performClick();
        Intent web = nextStarted(main);
        assertEquals(BanderWebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.shop.example/activity/newstore.html", web.getStringExtra("url"));
        assertEquals("新店开业 满减狂欢", web.getStringExtra("pageName"));
    }

    /** The home tab without a location: the place shows the failure and the stores wait for a fix. */
    @Test
    public void homeWithoutALocationSaysSo() throws Exception {
        LocationManager locationManager = grantLocation();
        // With both the network and GPS providers disabled, no provider can supply a fix.
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView address = main.findViewById(R.id.btnAddress);
        assertTrue(AppTestSupport.waitFor(() -> "位置获取失败".equals(address.getText().toString())));
        // Without a fix the store list stays empty, so row 0 gives null.
        assertEquals(null, storeName(main.findViewById(R.id.listview), 0));
    }

    private static List<String> storeNames(ListView list) {
        // Unlike storeName, this reads the list's own adapter, header rows included, and keeps
        // only items that are Store objects. Header and description rows are skipped, and an empty
        // list gives an empty result.
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i) instanceof Store)
                names.add(((Store) list.getAdapter().getItem(i)).getStoreName());
        return names;
    }

    /** All categories, a sub-category's stores, and the take-out screen's sub-menu filtering its stores. */
    @Test
    public void categoriesListTheirStores() throws Exception {
        AllClassActivity all = Robolectric.buildActivity(AllClassActivity.class).setup().get();
        ExpandableListView classes = all.findViewById(R.id.classList);
        // Only the categories that have sub-categories show.
        assertTrue(AppTestSupport.waitFor(() -> classes.getExpandableListAdapter().getGroupCount() == 3));
        // texts(classes) gathers both group titles and child titles, so one check covers
        // categories and sub-categories.
        assertTrue(AppTestSupport.texts(classes).containsAll(Arrays.asList("美食", "八大菜系", "家常菜", "甜品饮品", "水果生鲜", "鲜蔬水果")));
        // Builds the first group's first child view directly from the expandable adapter and takes
        // the grid inside it. Grid item 1 must open sub-category 218.
        AdapterView<?> grid = classes.getExpandableListAdapter().getChildView(0, 0, true, null, classes).findViewById(R.id.classChildView);
        grid.performItemClick(null, 1, 1);
        Intent opened = nextStarted(all);
        assertEquals("218", opened.getStringExtra("cateId"));

        // Feeds the exact intent the category screen started into the next activity, as the app
        // would.
        ItemClassActivity itemClass = Robolectric.buildActivity(ItemClassActivity.class, opened).setup().get();
        ListView stores = itemClass.findViewById(R.id.shopList);
        assertTrue(AppTestSupport.waitFor(() -> stores.getAdapter().getCount() == 2));
        assertEquals(Arrays.asList("老街口烩面馆", "福满楼饺子馆"), storeNames(stores));
        assertTrue(AppTestSupport.texts(stores).contains("老街口烩面馆"));
        ((EditText) itemClass.findViewById(R.id.edSearch)).setText("饺子");
        itemClass.findViewById(R.id.btnSearch).performClick();
        assertTrue(AppTestSupport.waitFor(() -> storeNames(stores).equals(Collections.singletonList("福满楼饺子馆"))));

        TakeOutActivity takeOut = Robolectric.buildActivity(TakeOutActivity.class).setup().get();
        ListView takeOutStores = takeOut.findViewById(R.id.shopList);
        // The take-out screen lists five stores before any filter.
        assertTrue(AppTestSupport.waitFor(() -> storeNames(takeOutStores).size() == 5));
        // The sub-menu lives inside the list's first row, so that row is built from the adapter to
        // reach it.
        AdapterView<?> menus = takeOutStores.getAdapter().getView(0, null, takeOutStores).findViewById(R.id.mainMenus);
        menus.performItemClick(null, 1, 1);
        // This wait's result is not asserted. The assertEquals that follows reports the actual
        // list if the filter never applied.
        AppTestSupport.waitFor(() -> storeNames(takeOutStores).equals(Collections.singletonList("喜茶坊奶茶")));
        assertEquals(Collections.singletonList("喜茶坊奶茶"), storeNames(takeOutStores));
    }

    /** The areas and their menu (BlockFragment), and an area's stores with its description. */
    @Test
    public void areasListTheirStores() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // BlockFragment needs a host activity, and a plain FragmentActivity is enough. commitNow
        // attaches it at once, so its views exist for the findViewById calls below.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new BlockFragment()).commitNow();
        ListView areas = host.findViewById(R.id.blockList);
        RecyclerView menus = host.findViewById(R.id.marqueView);
        // Waits for all three areas and for the menu strip's adapter, which load separately.
        assertTrue(AppTestSupport.waitFor(() -> areas.getAdapter().getCount() == 3 && menus.getAdapter() != null));
        assertTrue(AppTestSupport.texts(areas).containsAll(Arrays.asList("二七商圈", "花园路商圈", "郑东新区CBD")));
        // Row 0 is the first area, which must open its details screen with blockId "1".
        areas.performItemClick(null, 0, 0);
        Intent opened = nextStarted(host);
        assertEquals(BlockDetailsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1", opened.getStringExtra("blockId"));

        BlockDetailsActivity details = Robolectric.buildActivity(BlockDetailsActivity.class, opened).setup().get();
        ListView stores = details.findViewById(R.id.shopList);
        // The details list has three rows. Its texts must include the area's description and two
        // of its stores, and must exclude a store from elsewhere.
        assertTrue(AppTestSupport.waitFor(() -> stores.getAdapter().getCount() == 3));
        List<String> texts = AppTestSupport.texts(stores);
        assertTrue(texts.containsAll(Arrays.asList("德化街、二七广场一带的老字号与小吃", "喜茶坊奶茶", "福满楼饺子馆")));
        assertFalse(texts.contains("老街口烩面馆"));
    }

    /** The hot words, a word finding stores and goods, none found, the history kept and cleared. */
    @Test
    public void searchFindsStoresAndGoodsAndKeepsItsHistory() throws Exception {
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        ViewGroup hotWords = search.findViewById(R.id.flowlayout);
        // The three hot words are laid out as children of the flow layout.
        assertTrue(AppTestSupport.waitFor(() -> hotWords.getChildCount() == 3));
        assertEquals(Arrays.asList("奶茶", "烩面", "水果"), AppTestSupport.texts(hotWords));

        ListView results = search.findViewById(R.id.shopList);
        ((EditText) search.findViewById(R.id.edSearch)).setText("烩面");
        search.findViewById(R.id.btnSearch).performClick();
        // A single result row carries the store together with its matching goods. Both names
        // therefore appear in it, while a goods not matching the word does not.
        assertTrue(AppTestSupport.waitFor(() -> results.getAdapter().getCount() == 1));
        List<String> found = AppTestSupport.texts(results);
        assertTrue(found.containsAll(Arrays.asList("老街口烩面馆", "羊肉烩面")));
        assertFalse(found.contains("凉拌牛肉"));
        // The search is also counted on the server: that keyword's row must read 26 afterwards.
        assertEquals(26, server.data().find("searchWords", "keyWord", "烩面").get("count").getAsInt());

        ((EditText) search.findViewById(R.id.edSearch)).setText("火锅");
        search.findViewById(R.id.btnSearch).performClick();
        // An unmatched word empties the results and shows the empty view.
        assertTrue(AppTestSupport.waitFor(() -> results.getAdapter().getCount() == 0));
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty).getVisibility());

        // The words searched show as history on the next search screen, until cleared.
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
        // A fresh search screen shows both words searched so far as history, in the order they
        // were searched.
        assertEquals(Arrays.asList("烩面", "火锅"), AppTestSupport.texts(again.findViewById(R.id.flowlayout1)));
        again.findViewById(R.id.delLocKey).performClick();
        assertEquals(View.GONE, again.findViewById(R.id.locKey).getVisibility());
        // A third screen also hides the history, so clearing it lasts beyond the screen that did
        // it.
        assertEquals(View.GONE, Robolectric.buildActivity(SearchActivity.class).setup().get().findViewById(R.id.locKey).getVisibility());
    }

    private static int secondsShown(TextView countDown) {
        // Parses "HH:MM:SS" into seconds: "01:02:03" gives 1*3600 + 2*60 + 3 = 3723. Text with
        // fewer than three parts throws.
        String[] parts = countDown.getText().toString().split(":");
        return Integer.parseInt(parts[0]) * 3600 + Integer.parseInt(parts[1]) * 60 + Integer.parseInt(parts[2]);
    }

    /** The flash sale's session counting down to its end, its goods with their prices and limit per user. */
    @Test
    public void flashSaleCountsDownAndShowsTheLimitPerUser() throws Exception {
        Intent intent = new Intent(app, PanicBuyingActivity.class).putExtra("startTime", "").putExtra("endTime", "");
        PanicBuyingActivity panic = Robolectric.buildActivity(PanicBuyingActivity.class, intent).setup().get();
        ListView goods = panic.findViewById(R.id.listView);
        // The three goods rows load from the server before any check.
        assertTrue(AppTestSupport.waitFor(() -> goods.getAdapter().getCount() == 3));
        List<String> texts = AppTestSupport.texts(goods);
        assertTrue(texts.containsAll(Arrays.asList("凉拌牛肉", "老街口烩面馆", "￥19.90", "限购 2 份", "杨枝甘露", "不限购")));

        // The session strip sits inside row 0's view, so that row is built from the adapter to
        // reach it.
        RecyclerView sessions = goods.getAdapter().getView(0, null, goods).findViewById(R.id.timeRecyclerView);
        assertTrue(AppTestSupport.waitFor(() -> sessions.getChildCount() == 1));
        assertEquals("距离结束", ((TextView) sessions.getChildAt(0).findViewById(R.id.timeName)).getText().toString());
        TextView countDown = sessions.getChildAt(0).findViewById(R.id.actionTime);
        // The session is expected to end at 22:00 today, or at 22:00 tomorrow once that time has
        // passed. At 23:10, for example, the end moves to the next day, 22h50m away.
        LocalDateTime end = LocalDate.now().atTime(22, 0);
        if (!end.isAfter(LocalDateTime.now()))
            end = end.plusDays(1);
        int left = (int) Duration.between(LocalDateTime.now(), end).getSeconds();
        int shown = secondsShown(countDown);
        // Allows 30 seconds of slack between the screen computing its countdown and this reading.
        assertTrue(Math.abs(shown - left) < 30);
        // Advancing the main looper by three seconds runs the countdown's pending ticks, so the
        // shown value must drop below the earlier reading.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(secondsShown(countDown) < shown);
    }

    /** The home tab's SendCoupon: a logged-in user is shown the welcome coupons once, and they are his. */
    @Test
    public void sendCouponShowsTheWelcomeCouponsOnce() throws Exception {
        // Logs in before the screen is built, so its coupon request is made for user 1.
        AppTestSupport.login("13800138000", "123456");
        ActivityController<GiftPurchaseNewActivity> mall = Robolectric.buildActivity(GiftPurchaseNewActivity.class).setup();
        // Only AdDialogs are counted. Exactly one must appear for the logged-in user.
        assertTrue(AppTestSupport.waitFor(() -> couponDialogs().size() == 1));
        AdDialog dialog = couponDialogs().get(0);
        assertTrue(dialog.isShowing());
        WebView page = dialog.getCustomView().findViewById(R.id.webView);
        // The dialog's web view must have loaded the coupon page for user 1.
        assertEquals("http://www.shop.example/m/app/coupon.aspx?userId=1", shadowOf(page).getLastLoadedUrl());
        // Giving the coupons writes exactly one userCoupons row for coupon 8 to user 1.
        assertEquals(1, ShopData.count(server.data().where("userCoupons", "userId", "1"), "coupId", "8"));

        // The see-coupons button must close the dialog and open the discount screen.
        dialog.getCustomView().findViewById(R.id.btnTosee).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(MyDiscountActivity.class.getName(), nextStarted(mall.get()).getComponent().getClassName());

        // Coming back to the screen asks again: nothing new is given, so no dialog shows.
        mall.pause().resume();
        long answered = System.currentTimeMillis() + 1000;
        // Ends when a second coupon dialog appears or after one second. The result is not
        // asserted, so the two counts below decide the test.
        AppTestSupport.waitFor(() -> couponDialogs().size() > 1 || System.currentTimeMillis() > answered);
        assertEquals(1, couponDialogs().size());
        // The server still holds one row for coupon 8, so the second ask gave nothing.
        assertEquals(1, ShopData.count(server.data().where("userCoupons", "userId", "1"), "coupId", "8"));
    }

    /** The home tab's store list: a pull-up loads the second page (GetIndexStore pageIndex 2), a pull-down the first again. */
    @Test
    public void homeStoresPageThroughPullUpAndDown() throws Exception {
        // Adds twelve copies of store "5" with ids 101 to 112 and numbered names, so the stores
        // exceed one page.
        for (int i = 1; i <= 12; i++) {
            // Copied deeply, so changing the id and name leaves the seeded store untouched.
            JsonObject store = server.data().find("stores", "id", "5").deepCopy();
            store.addProperty("id", String.valueOf(100 + i));
            store.addProperty("storeName", "连锁分店" + i);
            server.data().list("stores").add(store);
        }
        locateAt("二七万达广场");
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.listview);
        View refreshLayout = controller.get().findViewById(R.id.homeRefreshLayout);
        HomeShopAdapter shops = (HomeShopAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        // The first page holds 15 stores: the five seeded ones and copies 1 to 10. That puts copy
        // 10 at row 14.
        assertTrue(AppTestSupport.waitFor(() -> shops.getCount() == 15));
        assertEquals("连锁分店10", storeName(list, 14));

        // Scrolls to the last row and waits until the list can scroll down no further before
        // pulling.
        list.setSelection(list.getCount() - 1);
        AppTestSupport.waitFor(() -> !list.canScrollVertically(1));
        // A negative distance pulls up and a positive one pulls down.
        AppTestSupport.pull(refreshLayout, -300);
        // The second page adds copies 11 and 12, so 15 + 2 = 17.
        assertTrue(AppTestSupport.waitFor(() -> shops.getCount() == 17));
        list.setSelection(list.getCount() - 1);
        // Scrolls again so the last rows are laid out and texts can see them.
        AppTestSupport.waitFor(() -> AppTestSupport.texts(list).contains("连锁分店12"));
        assertTrue(AppTestSupport.texts(list).containsAll(Arrays.asList("连锁分店11", "连锁分店12")));

        list.setSelection(0);
        AppTestSupport.waitFor(() -> !list.canScrollVertically(-1));
        AppTestSupport.pull(refreshLayout, 300);
        assertTrue(AppTestSupport.waitFor(() -> shops.getCount() == 15));
        assertEquals("老街口烩面馆", storeName(list, 0));
        // The refresh reloads only the first page, so nothing follows row 14.
        assertNull(storeName(list, 15));

        // After the refresh, the second page loads again.
        list.setSelection(list.getCount() - 1);
        AppTestSupport.waitFor(() -> !list.canScrollVertically(1));
        AppTestSupport.pull(refreshLayout, -300);
        // After the refresh a pull-up must again bring the count from 15 to 17, so paging starts
        // over rather than asking for a third page.
        assertTrue(AppTestSupport.waitFor(() -> shops.getCount() == 17));
        controller.pause().stop().destroy();
    }

    /** The home tab's flash-sale item puts its goods in the cart (AddCart), opens its store, and the cart tab lists it. */
    @Test
    public void homeFlashSaleItemAddsToTheCartAndOpensTheStore() throws Exception {
        // Deletes seeded cart row "2" before logging in and before the screen loads anything.
        server.data().list("carts").remove(server.data().find("carts", "id", "2"));
        AppTestSupport.login("13800138000", "123456");
        // Grants location but records no fix, so this test relies only on the flash-sale strip.
        grantLocation();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        ViewFlow flashSale = main.findViewById(R.id.limitBannerView);
        // The flash-sale strip fills asynchronously, so the test waits for its selected view.
        assertTrue(AppTestSupport.waitFor(() -> flashSale.getSelectedView() != null));
        View item = flashSale.getSelectedView();
        assertTrue(AppTestSupport.texts(item).containsAll(Arrays.asList("凉拌牛肉", "老街口烩面馆", "￥19.90")));

        item.performClick();
        // One click must create exactly one cart row for user 1 holding goods 102.
        assertTrue(AppTestSupport.waitFor(() -> ShopData.count(server.data().where("carts", "userId", "1"), "goodsId", "102") == 1));
        JsonObject line = server.data().find("carts", "goodsId", "102");
        assertEquals("1", line.get("storeId").getAsString());
        assertEquals("1", line.get("goodsNum").getAsString());
        // The same click also opens the goods' store, store "1".
        Intent store = nextStarted(main);
        assertEquals(StoreActivity.class.getName(), store.getComponent().getClassName());
        assertEquals("1", store.getStringExtra("storeId"));

        // The flash sale's limit per user: a second piece is taken, a third refused.
        item.performClick();
        // Re-reads the JsonObject found above, so the wait relies on the server updating that row
        // in place.
        assertTrue(AppTestSupport.waitFor(() -> "2".equals(line.get("goodsNum").getAsString())));
        item.performClick();
        // The third click must be refused with the limit toast, and the count stays at 2.
        assertTrue(AppTestSupport.waitFor(() -> "此商品限购2份".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("2", line.get("goodsNum").getAsString());

        ((ViewGroup) main.findViewById(R.id.mainBottom)).getChildAt(2).performClick();
        View screen = main.getWindow().getDecorView();
        // Waits for the cart tab's load, then both goods names must be on screen.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("羊肉烩面")));
        assertTrue(AppTestSupport.texts(screen).contains("凉拌牛肉"));
        controller.pause().stop().destroy();
    }

    /** The coupon dialogs shown so far (the mall screen also shows its update dialog). */
    private static List<AdDialog> couponDialogs() {
        List<AdDialog> shown = new ArrayList<>();
        // ShadowDialog keeps every dialog ever shown, dismissed ones included, so this list only
        // grows within a test. That is why the count stays 1 after the dialog closes.
        for (Dialog dialog : ShadowDialog.getShownDialogs())
            if (dialog instanceof AdDialog)
                shown.add((AdDialog) dialog);
        return shown;
    }
}

/*
 * Tests the store-order address screens against a shop server that is started, and logged in to,
 * before each test. One test adds an address through the manager, makes it default and deletes
 * another; one checks the create screen's refusals of bad input. The third sets a device location,
 * opens the change-address screen from the home screen, picks a searched place and adds an address
 * there, checking the saved location preferences. The static row and click helpers are shared with
 * the other tests in this package, and address reads user 1's record in the server's addresses
 * data by its trueName.
 */
package com.dorlalia.app.address;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.AddressManagerActivity;
import com.dorlalia.app.activity.ChangeAddressActivity;
import com.dorlalia.app.activity.CreateNewAddress;
import com.dorlalia.app.activity.CreateNewSelectAddress;
import com.dorlalia.app.activity.MainActivity;
import com.dorlalia.app.bean.ItemAddress;
import com.dorlalia.app.fragment.MainHomeFragment;
import com.dorlalia.app.tools.SharePreUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's store-order addresses. */
@RunWith(RobolectricTestRunner.class)
public class StoreAddressTest {

    private ShopServer server;

    @Before
    public void start() throws Exception {
        // Unlike the other tests in the package, the server starts here before every test, so all
        // three tests run logged in.
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void addressManagerAddsSetsDefaultAndDeletes() throws Exception {
        AddressManagerActivity manager = Robolectric.buildActivity(AddressManagerActivity.class).setup().get();
        View screen = manager.getWindow().getDecorView();
        // The list loads asynchronously; once one name shows up, the full address text is read
        // without waiting again.
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("王芳")));
        assertTrue(AppTestSupport.texts(screen).contains("山东省 济南市 历下区 泉城路180号3单元501"));

        manager.findViewById(R.id.pageFoot).performClick();
        Intent add = shadowOf(manager).getNextStartedActivity();
        CreateNewAddress create = Robolectric.buildActivity(CreateNewAddress.class, add).setup().get();
        ((EditText) create.findViewById(R.id.userMessage)).setText("李雷");
        ((EditText) create.findViewById(R.id.userTel)).setText("13600136000");
        create.findViewById(R.id.userAddress).performClick();
        // The region dialog is confirmed without picking anything, and the field must then hold
        // the three region names joined with no separator.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        assertEquals("山东省济南市历下区", ((TextView) create.findViewById(R.id.userAddress)).getText().toString());
        ((EditText) create.findViewById(R.id.addressInfo)).setText("经十路100号");
        create.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(create::isFinishing));
        // The manager reloads only when the create screen's RESULT_OK is handed back by hand.
        shadowOf(manager).receiveResult(add, Activity.RESULT_OK, null);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("李雷")));

        ListView list = manager.findViewById(R.id.addressList);
        row(list, "李雷").findViewById(R.id.rl_moren).performClick();
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(address("李雷").get("isDefault").getAsString())));
        // The row is looked up again inside the condition, so the wait checks the row attached at
        // that moment rather than one found before the change.
        assertTrue(AppTestSupport.waitFor(() -> ((CheckBox) row(list, "李雷").findViewById(R.id.checked)).isChecked()));
        row(list, "王芳").findViewById(R.id.image_delete).performClick();
        // The delete is confirmed through the latest popup window's btnOk, not through a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(screen).contains("王芳")));

        assertNull(address("王芳"));
        // After the delete, the remaining address's record must hold isDefault "0".
        assertEquals("0", address("张伟").get("isDefault").getAsString());
        JsonObject added = address("李雷");
        assertEquals("13600136000", added.get("phone").getAsString());
        // addressNo must hold 370102, the value the confirmed region dialog produced.
        assertEquals("370102", added.get("addressNo").getAsString());
        assertEquals("经十路100号", added.get("addressInfo").getAsString());
    }

    @Test
    public void wrongPhoneOrEmptyNameIsRefusedByTheScreen() throws Exception {
        // The create screen is built directly with an empty ItemAddress extra instead of from the
        // manager.
        Intent add = new Intent(RuntimeEnvironment.getApplication(), CreateNewAddress.class).putExtra("address", new ItemAddress());
        CreateNewAddress create = Robolectric.buildActivity(CreateNewAddress.class, add).setup().get();
        ((EditText) create.findViewById(R.id.userTel)).setText("13600136000");
        ((EditText) create.findViewById(R.id.addressInfo)).setText("经十路100号");
        create.findViewById(R.id.btnSubmit).performClick();
        // The name is checked before anything else: with a valid phone and detail but no name, the
        // toast asks for the name.
        assertEquals("请填写联系人姓名", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.userMessage)).setText("李雷");
        ((EditText) create.findViewById(R.id.userTel)).setText("1360013600");
        create.findViewById(R.id.btnSubmit).performClick();
        assertEquals("请输入正确的联系电话", ShadowToast.getTextOfLatestToast());
        assertFalse(create.isFinishing());
    }

    @Test
    public void changeAddressShowsTheFixTheAddressesAndThePlaceSearch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Storage and both location permissions are granted and the network provider is enabled
        // with a location at the given coordinates, all before MainActivity starts.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(locationManager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location here = new Location(LocationManager.NETWORK_PROVIDER);
        here.setLatitude(36.6620);
        here.setLongitude(117.0230);
        here.setTime(System.currentTimeMillis());
        shadowOf(locationManager).simulateLocation(here);
        // The saved LocationInfo is what the home screen's address button must show before it is
        // clicked.
        SharePreUtil.putString(app, "LocationInfo", "泉城路");
        MainHomeFragment.fragment = null; // the home fragment kept by an earlier test's MainActivity
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView btnAddress = main.findViewById(R.id.btnAddress);
        assertTrue(AppTestSupport.waitFor(() -> "泉城路".equals(btnAddress.getText().toString())));
        btnAddress.performClick();
        Intent change = shadowOf(main).getNextStartedActivity();
        ChangeAddressActivity screen = Robolectric.buildActivity(ChangeAddressActivity.class, change).setup().get();
        View view = screen.getWindow().getDecorView();
        // The current place from the fix, the user's addresses, and the places near the fix (the nearest first).
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(view).contains("车站街19号")
                && AppTestSupport.texts(view).contains("世茂国际广场")));
        List<String> texts = AppTestSupport.texts(view);
        assertEquals("泉城路", ((TextView) screen.findViewById(R.id.locAddress)).getText().toString());
        // texts lists the texts in view order, so comparing indexOf results compares positions on
        // screen.
        assertTrue(texts.indexOf("中国移动营业厅(泉城路)") < texts.indexOf("世茂国际广场"));
        assertFalse(texts.contains("千佛山"));

        ((EditText) screen.findViewById(R.id.searchKeyWord)).setText("千佛山");
        ListView tips = screen.findViewById(R.id.searchResultListView);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(tips).contains("济南市历下区经十一路18号")));
        // Clicking the first suggestion finishes the screen at once and stores the place's name
        // and its Lat value in the preferences.
        tips.performItemClick(tips.getChildAt(0), 0, 0);
        assertTrue(screen.isFinishing());
        assertEquals("千佛山", SharePreUtil.getString(app, "LocationInfo", ""));
        assertEquals("36.6404", SharePreUtil.getString(app, "Lat", ""));

        // A new address from here becomes the place the home screen delivers to.
        screen.findViewById(R.id.btnAddAddress).performClick();
        Intent add = shadowOf(screen).getNextStartedActivity();
        CreateNewSelectAddress create = Robolectric.buildActivity(CreateNewSelectAddress.class, add).setup().get();
        ((EditText) create.findViewById(R.id.userMessage)).setText("李雷");
        ((EditText) create.findViewById(R.id.userTel)).setText("13600136000");
        create.findViewById(R.id.userAddress).performClick();
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
        ((EditText) create.findViewById(R.id.addressInfo)).setText("经十路100号");
        create.findViewById(R.id.btnSubmit).performClick();
        assertTrue(AppTestSupport.waitFor(create::isFinishing));
        // Submitting the new address replaces both LocationInfo and Lat with the new address's
        // values.
        assertEquals("经十路100号", SharePreUtil.getString(app, "LocationInfo", ""));
        assertEquals("36.6683", SharePreUtil.getString(app, "Lat", ""));
        assertEquals("370102", address("李雷").get("addressNo").getAsString());
    }

    /**
     * Returns the first of user 1's addresses with the given trueName, or null, which the delete
     * assertion relies on.
     */
    private JsonObject address(String trueName) {
        for (JsonElement e : server.data().where("addresses", "userId", "1"))
            if (trueName.equals(e.getAsJsonObject().get("trueName").getAsString()))
                return e.getAsJsonObject();
        return null;
    }

    /**
     * Package-visible so that the other address tests can reuse it; it sees only the ListView's
     * attached child rows and throws when none shows the text.
     */
    static View row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++)
            if (AppTestSupport.texts(list.getChildAt(i)).contains(text))
                return list.getChildAt(i);
        throw new AssertionError("no row " + text);
    }

    /** Clicks the innermost clickable view under the root that shows the text. */
    static boolean click(View root, String text) {
        // Depth first: children are tried before the root itself, so a clickable container never
        // takes the click from a matching child inside it.
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
                if (click(((ViewGroup) root).getChildAt(i), text))
                    return true;
        // A view matches only if it has a click listener and its texts include the given one; the
        // result is performClick's, or false when nothing under the root matched.
        if (root.hasOnClickListeners() && AppTestSupport.texts(root).contains(text))
            return root.performClick();
        return false;
    }
}

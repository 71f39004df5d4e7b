/*
 * Walks the mall ship-address list through adding, editing, setting a default, deleting and
 * choosing, against the shop server with a logged-in user. Each add or edit screen is built from
 * the intent the list started, and once it finishes the list is handed a result by hand so that it
 * reloads. The helpers read the latest dialog's view, a RecyclerView row by its text, and user 1's
 * shipAddresses record in the server data by consignee.
 */
package com.dorlalia.app.address;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activitynew.AddressAddEditActivity;
import com.dorlalia.app.activitynew.ReceivingAddressActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user's mall ship addresses. */
@RunWith(RobolectricTestRunner.class)
public class ShipAddressTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void receivingAddressesAddEditSetDefaultDeleteAndChoose() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // The list is opened with the flag extra set to "1"; the last step expects a row click in
        // this mode to finish the list with a result.
        Intent open = new Intent(RuntimeEnvironment.getApplication(), ReceivingAddressActivity.class).putExtra("flag", "1");
        ReceivingAddressActivity list = Robolectric.buildActivity(ReceivingAddressActivity.class, open).setup().get();
        View screen = list.getWindow().getDecorView();
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("北京市 北京市 朝阳区 建国路88号")));

        // A new address, its region picked province, city and district.
        list.findViewById(R.id.rl_bottom).performClick();
        Intent add = shadowOf(list).getNextStartedActivity();
        AddressAddEditActivity create = Robolectric.buildActivity(AddressAddEditActivity.class, add).setup().get();
        ((EditText) create.findViewById(R.id.tv_name)).setText("李雷");
        ((EditText) create.findViewById(R.id.tv_tel)).setText("13600136000");
        ((EditText) create.findViewById(R.id.tv_address)).setText("天河路385号");
        create.findViewById(R.id.tv_region).performClick();
        // The region picker offers one level at a time, so each name is awaited in the latest
        // dialog before it is clicked; the loop variable is fresh per pass, so the lambda may
        // capture it.
        for (String region : new String[]{"广东省", "广州市", "天河区"}) {
            assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(dialog()).contains(region)));
            StoreAddressTest.click(dialog(), region);
        }
        // The field joins the picked levels with no separator, while the list shows them separated
        // by spaces.
        assertEquals("广东省广州市天河区", ((TextView) create.findViewById(R.id.tv_region)).getText().toString());
        create.findViewById(R.id.submit).performClick();
        assertTrue(AppTestSupport.waitFor(create::isFinishing));
        // The list reloads only after this result is delivered by hand with the request code 1001;
        // the edit below does the same.
        shadowOf(list).receiveResult(add, 1001, null);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("广东省 广州市 天河区 天河路385号")));

        // An edit of one: the screen shows what it holds.
        row(screen, "王芳").findViewById(R.id.tv_edit).performClick();
        Intent change = shadowOf(list).getNextStartedActivity();
        AddressAddEditActivity edit = Robolectric.buildActivity(AddressAddEditActivity.class, change).setup().get();
        EditText detail = edit.findViewById(R.id.tv_address);
        // The edit screen fills its fields asynchronously, so the detail text is awaited before it
        // is changed.
        assertTrue(AppTestSupport.waitFor(() -> "建国路88号".equals(detail.getText().toString())));
        assertEquals("北京市北京市朝阳区", ((TextView) edit.findViewById(R.id.tv_region)).getText().toString());
        detail.setText("建国路99号");
        edit.findViewById(R.id.submit).performClick();
        assertTrue(AppTestSupport.waitFor(edit::isFinishing));
        shadowOf(list).receiveResult(change, 1001, null);
        assertTrue(AppTestSupport.waitFor(() -> AppTestSupport.texts(screen).contains("北京市 北京市 朝阳区 建国路99号")));

        row(screen, "李雷").findViewById(R.id.rl_moren).performClick();
        // The default state is checked in the server data, where isDefault is stored as the string
        // "1" or "0".
        assertTrue(AppTestSupport.waitFor(() -> "1".equals(address("李雷").get("isDefault").getAsString())));
        row(screen, "张伟").findViewById(R.id.image_delete).performClick();
        // Deletion only happens once the latest dialog's confirm button is clicked.
        StoreAddressTest.click(dialog(), "确定");
        assertTrue(AppTestSupport.waitFor(() -> !AppTestSupport.texts(screen).contains("张伟")));
        assertNull(address("张伟"));
        // After the new address became default, the edited address's record must hold "0".
        assertEquals("0", address("王芳").get("isDefault").getAsString());
        // The regionid stored for the new address must be 440106, the value its three picked
        // levels produced.
        assertEquals(440106, address("李雷").get("regionid").getAsInt());

        // Choosing one hands it back to the mall screen that asked.
        row(screen, "李雷").performClick();
        // The row click finishes the list at once with no waiting; the result intent carries the
        // record's said id and the space-joined address.
        assertTrue(list.isFinishing());
        Intent chosen = shadowOf(list).getResultIntent();
        assertEquals(address("李雷").get("said").getAsInt(), chosen.getIntExtra("said", 0));
        assertEquals("广东省 广州市 天河区 天河路385号", chosen.getStringExtra("address"));
    }

    /**
     * Returns a bare, textless view while no dialog exists, so a waitFor condition reads no texts
     * instead of failing on null.
     */
    private static View dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? new View(RuntimeEnvironment.getApplication()) : dialog.getWindow().getDecorView();
    }

    /**
     * Searches only the rows the RecyclerView has attached as children; when none shows the name
     * it throws an AssertionError naming it.
     */
    private static View row(View screen, String name) {
        android.support.v7.widget.RecyclerView recycler = screen.findViewById(R.id.recycler);
        for (int i = 0; i < recycler.getChildCount(); i++)
            if (AppTestSupport.texts(recycler.getChildAt(i)).contains(name))
                return recycler.getChildAt(i);
        throw new AssertionError("no row " + name);
    }

    /**
     * Returns the first of user 1's shipAddresses whose consignee matches, or null, which the
     * delete assertion relies on.
     */
    private JsonObject address(String consignee) {
        for (JsonElement e : server.data().where("shipAddresses", "userId", "1"))
            if (consignee.equals(e.getAsJsonObject().get("consignee").getAsString()))
                return e.getAsJsonObject();
        return null;
    }
}

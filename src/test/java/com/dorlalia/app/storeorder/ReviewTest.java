/*
 * Reviews an order and then edits that review through EvaluManageActivity's two tabs, reading the
 * stored review from a local ShopServer after each step. The review helper works on the pop-up
 * shown last: it taps a star control, types the text and presses OK. The test reviews order 5005
 * from the tab of orders awaiting review, then from the tab of written reviews edits the text
 * alone, and after that the text and the stars.
 */
package com.dorlalia.app.storeorder;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.EvaluManageActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** An order waiting for its review is reviewed, then listed among my reviews and edited there. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1800dp")
public class ReviewTest {

    /**
     * Started by the test; its evals and orders records are read after each submit.
     */
    private ShopServer server;

    /**
     * Stops the server after the test so it does not stay running into other test classes.
     */
    @After
    public void stop() {
        server.stop();
    }

    /** Gives the stars and the text in the review pop-up shown last and presses OK. */
    private static void review(int star, String text) {
        // star is the view id of a star control in the pop-up, not a count; R.id.ratingBar4 gives
        // four stars.
        View popup = StoreOrderScreens.popup();
        popup.findViewById(star).performClick();
        ((EditText) popup.findViewById(R.id.message)).setText(text);
        popup.findViewById(R.id.btnOk).performClick();
    }

    @Test
    public void orderIsReviewedAndTheReviewEdited() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        // tab2 lists the orders still waiting for a review; a row there carries the "去评价" text.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EvaluManageActivity.class).putExtra("messageCount", 1);
        EvaluManageActivity manage = Robolectric.buildActivity(EvaluManageActivity.class, intent).setup().get();
        View screen = manage.getWindow().getDecorView();
        manage.findViewById(R.id.tab2).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(screen, "去评价") != null));
        // The row's button opens the review pop-up, and the row leaves the list once the review is
        // sent.
        StoreOrderScreens.row(screen, "去评价").findViewById(R.id.button).performClick();
        review(R.id.ratingBar4, "面很劲道");
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(screen, "去评价") == null));
        // Worked: four stars are stored as starCount "4", and the reviewed order moves to status
        // "5".
        JsonObject eval = server.data().find("evals", "orderId", "5005");
        assertEquals("4", eval.get("starCount").getAsString());
        assertEquals("5", server.data().find("orders", "id", "5005").get("orderStatus").getAsString());

        // tab1 lists the written reviews, each showing its store, its goods and its score as 4.0.
        manage.findViewById(R.id.tab1).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(screen, "面很劲道") != null));
        assertTrue(AppTestSupport.texts(StoreOrderScreens.row(screen, "面很劲道")).containsAll(Arrays.asList("老街口烩面馆", "羊肉烩面", "4.0")));
        StoreOrderScreens.row(screen, "面很劲道").findViewById(R.id.btnFix).performClick();
        View popup = StoreOrderScreens.popup(); // no star tapped: the review keeps its stars
        ((EditText) popup.findViewById(R.id.message)).setText("面很劲道，量足");
        popup.findViewById(R.id.btnOk).performClick();
        assertTrue(AppTestSupport.waitForAnswers(() -> StoreOrderScreens.row(screen, "面很劲道，量足") != null));
        // Editing only the text keeps the stored count at "4".
        assertEquals("4", eval.get("starCount").getAsString());
        StoreOrderScreens.row(screen, "面很劲道，量足").findViewById(R.id.btnFix).performClick();
        // Tapping five stars in the second edit changes the stored count to "5".
        review(R.id.ratingBar5, "面很劲道，汤也鲜");
        assertTrue(AppTestSupport.waitFor(() -> StoreOrderScreens.row(screen, "面很劲道，汤也鲜") != null));
        assertEquals("5", eval.get("starCount").getAsString());
    }
}

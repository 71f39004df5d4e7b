/*
 * Checks the profile screen for logged-in user 1. Once its content is visible, it shows the
 * mobile, the name and the masked safe mobile. A click on the avatar uploads a picture that the
 * server stores under the user, and the submitted edits reach the server's user record.
 */
package com.dorlalia.app.account;

import android.view.View;
import android.widget.EditText;

import com.dorlalia.app.AppTestSupport;
import com.dorlalia.app.R;
import com.dorlalia.app.activity.EditDataAcitivtiy;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The profile screen shows GetUserInfo, uploads a picked picture (UploadUserAvar) and saves edits (SaveUserInfo). */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    private ShopServer server;

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void profileIsShownEditedAndItsPictureUploaded() throws Exception {
        server = AppTestSupport.startServer();
        AppTestSupport.login("13800138000", "123456");
        EditDataAcitivtiy edit = Robolectric.buildActivity(EditDataAcitivtiy.class).setup().get();
        assertTrue(AppTestSupport.waitFor(() -> edit.findViewById(R.id.scrollView).getVisibility() == View.VISIBLE));
        List<String> texts = AppTestSupport.texts(edit.findViewById(R.id.scrollView));
        assertTrue(texts.contains("13800138000"));
        assertTrue(texts.contains("张伟"));
        // The safe mobile is masked to its first three and last four digits.
        assertTrue(texts.contains("138****8000"));

        edit.findViewById(R.id.userAvatar).performClick();
        // user is fetched once and read after each wait, so the checks pass only if the server
        // updates this stored object in place.
        JsonObject user = server.data().find("users", "id", "1");
        assertTrue(AppTestSupport.waitFor(() -> user.get("userImg").getAsString().equals("/upload/user/1_1.png")));
        // The first upload record must have a nonzero size, which shows the picture's bytes
        // arrived.
        assertTrue(server.data().list("uploads").get(0).getAsJsonObject().get("size").getAsInt() > 0);

        ((EditText) edit.findViewById(R.id.nickName)).setText("小张");
        ((EditText) edit.findViewById(R.id.trueName)).setText("张大伟");
        ((EditText) edit.findViewById(R.id.userTel)).setText("13812345678");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Finishing marks the save as done, and only then are the three fields read back.
        assertTrue(AppTestSupport.waitFor(edit::isFinishing));
        assertEquals("小张", user.get("nickName").getAsString());
        assertEquals("张大伟", user.get("trueName").getAsString());
        assertEquals("13812345678", user.get("tel").getAsString());
    }
}

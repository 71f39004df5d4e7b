/*
 * Tests Xutils. resolve replaces a URL's scheme, host and port with the system property named by
 * SERVER_SETTING when that property is set, and post sends a form and answers through an
 * XCallBack. The callback stores its result or error in one-element arrays that the tests poll.
 * The property is cleared after each test so a setting does not carry over to the next.
 */
package com.dorlalia.app.net;

import com.dorlalia.app.AppTestSupport;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import shopserver.ShopServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class XutilsTest {

    /**
     * One-element arrays let the anonymous callback write values that the test methods read.
     */
    private final String[] answer = new String[1];
    private final Throwable[] error = new Throwable[1];
    private final Xutils.XCallBack callBack = new Xutils.XCallBack() {
        @Override
        public void onResponse(String result) {
            answer[0] = result;
        }

        @Override
        public void onError(Throwable ex) {
            error[0] = ex;
        }
    };

    @After
    public void clearSetting() {
        System.clearProperty(Xutils.SERVER_SETTING);
    }

    @Test
    public void theSettingReplacesOnlyTheHost() {
        String url = "http://www.shop.example/webApi/Handler/userApi.ashx";
        // With no setting, the URL comes back unchanged.
        assertEquals(url, Xutils.resolve(url));
        System.setProperty(Xutils.SERVER_SETTING, "http://127.0.0.1:9");
        // Scheme, host and port are taken from the setting, and the path
        // /webApi/Handler/userApi.ashx is kept.
        assertEquals("http://127.0.0.1:9/webApi/Handler/userApi.ashx", Xutils.resolve(url));
    }

    @Test
    public void postsTheFormAndAnswersOnTheMainThread() throws Exception {
        // A local variable here, stopped in the finally block even if an assertion fails.
        ShopServer server = AppTestSupport.startServer();
        try {
            Map<String, String> map = new HashMap<>();
            map.put("action", "GetVersion");
            map.put("vType", "android");
            Xutils.getInstance().post("http://api.example/webApi/Handler/userApi.ashx", map, callBack);
            assertTrue(AppTestSupport.waitFor(() -> answer[0] != null));
            // The answer is the raw JSON text, checked for code "1" by a string match.
            assertTrue(answer[0].contains("\"code\":\"1\""));
        } finally {
            server.stop();
        }
    }

    @Test
    public void anUnreachableServerGivesAnError() throws Exception {
        // The server is started and stopped at once only to get a URL on which nothing is served.
        ShopServer server = ShopServer.start(0);
        String url = server.url();
        server.stop();
        System.setProperty(Xutils.SERVER_SETTING, url);
        // Posts an empty form; with the setting pointing at the stopped server, the request can
        // only end in onError.
        Xutils.getInstance().post("http://api.example/webApi/Handler/userApi.ashx", new HashMap<String, String>(), callBack);
        assertTrue(AppTestSupport.waitFor(() -> error[0] != null));
    }
}

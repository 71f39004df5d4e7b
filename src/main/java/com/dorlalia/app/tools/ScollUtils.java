package com.dorlalia.app.tools;

import android.os.Handler;
import android.widget.ScrollView;

public class ScollUtils {

    /**
     * Scrolls to the top once the pending layout is done (posted on handler).
     */
    public static void scollToTop(final ScrollView scrollView, Handler handler) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                scrollView.scrollTo(0, 0);
            }
        });
    }
}

package com.dorlalia.app.tools;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * Counts down on the "get code" button: disabled, showing the seconds left, for max seconds;
 * then (or on stop) enabled again with defaultString.
 */
public class CountDownButtonHelper {

    private final Button button;
    private final String defaultString;
    private final CountDownTimer timer;

    public CountDownButtonHelper(Button button, String defaultString, int max, int interval) {
        this.button = button;
        this.defaultString = defaultString;
        timer = new CountDownTimer(max * 1000L, interval * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownButtonHelper.this.button.setText((millisUntilFinished + 999) / 1000 + "s");
            }

            @Override
            public void onFinish() {
                reset();
            }
        };
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }

    public void stop() {
        timer.cancel();
        reset();
    }

    private void reset() {
        button.setEnabled(true);
        button.setText(defaultString);
    }
}

package com.dorlalia.app.tools;

import android.widget.EditText;

/**
 * Helpers for the map search screen.
 */
public class AMapUtil {

    /** The trimmed text of the field. */
    public static String checkEditText(EditText editText) {
        return editText.getText().toString().trim();
    }
}

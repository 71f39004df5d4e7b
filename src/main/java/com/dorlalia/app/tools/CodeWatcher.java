package com.dorlalia.app.tools;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

/**
 * Enables the "get code" button only while the watched field holds a valid mobile number.
 */
public class CodeWatcher implements TextWatcher {

    private final Button button;

    public CodeWatcher(Button button, Context context) {
        this.button = button;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        button.setEnabled(PhoneNumUtil.isMobile(s.toString()));
    }
}

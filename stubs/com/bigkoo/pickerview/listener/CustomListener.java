// Stand-in for the picker's custom-layout callback (com.bigkoo.pickerview.listener): gets the
// caller's own top bar view once it is inflated, to wire its buttons.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}

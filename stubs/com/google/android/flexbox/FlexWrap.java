// Stand-in for flexbox's wrap modes (com.google.android.flexbox).
package com.google.android.flexbox;

public final class FlexWrap {
    public static final int WRAP = 1;

    private FlexWrap() {
    }
}

// Stand-in for flexbox's main-axis alignment (com.google.android.flexbox): the replacement packs
// items at the start of each row.
package com.google.android.flexbox;

public final class JustifyContent {
    public static final int FLEX_START = 0;

    private JustifyContent() {
    }
}

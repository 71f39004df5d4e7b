// Stand-in for flexbox's main-axis directions (com.google.android.flexbox): the replacement lays
// items out in rows only.
package com.google.android.flexbox;

public final class FlexDirection {
    public static final int ROW = 0;

    private FlexDirection() {
    }
}

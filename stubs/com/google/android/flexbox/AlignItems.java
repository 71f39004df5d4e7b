// Stand-in for flexbox's cross-axis alignment (com.google.android.flexbox).
package com.google.android.flexbox;

public final class AlignItems {
    public static final int STRETCH = 4;

    private AlignItems() {
    }
}

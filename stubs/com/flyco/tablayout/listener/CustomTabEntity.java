// Stand-in for a tab's data (com.flyco.tablayout.listener): title and the icons for the selected
// and unselected state.
package com.flyco.tablayout.listener;

public interface CustomTabEntity {
    String getTabTitle();

    int getTabSelectedIcon();

    int getTabUnselectedIcon();
}

package com.dorlalia.app.widget.toprightmenu;

/**
 * One entry of the TopRightMenu: an icon and a text.
 */
public class MenuItem {

    int icon;
    String text;

    public MenuItem(int icon, String text) {
        this.icon = icon;
        this.text = text;
    }
}

/*
 * Pairs an int icon with a name; the constructor sets both and getters read them.
 */
package com.dorlalia.app.bean;

public class ItemTab {
    private int icon;
    private String name;

    public ItemTab(int icon, String name) {
        this.icon = icon;
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }
}

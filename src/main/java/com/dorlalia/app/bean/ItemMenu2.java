/*
 * Holds an int icon, a title and a message. All three are set once in the constructor and
 * afterwards only read through getters.
 */
package com.dorlalia.app.bean;

public class ItemMenu2 {
    private int icon;
    private String title;
    private String message;

    public ItemMenu2(int icon, String title, String message) {
        this.icon = icon;
        this.title = title;
        this.message = message;
    }

    public int getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }
}

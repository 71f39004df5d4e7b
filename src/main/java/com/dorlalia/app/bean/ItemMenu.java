/*
 * Describes a menu row with an id, an int icon, a title, an optional message and a message count.
 * Five constructors each fill a different subset of these fields, and getters read them back.
 */
package com.dorlalia.app.bean;

public class ItemMenu {
    private String id;
    private int icon;
    private String title;
    private String message;
    private int messageCount;

    public ItemMenu(String id, int icon, String title) {
        this.id = id;
        this.icon = icon;
        this.title = title;
    }

    /**
     * Converts the int id with String.valueOf, so 7 becomes "7", then delegates, so both id forms
     * are stored as a String.
     */
    public ItemMenu(int id, int icon, String title) {
        this(String.valueOf(id), icon, title);
    }

    /**
     * Leaves id and message null and messageCount at 0; only icon and title are set.
     */
    public ItemMenu(int icon, String title) {
        this.icon = icon;
        this.title = title;
    }

    public ItemMenu(int icon, String title, int messageCount) {
        this.icon = icon;
        this.title = title;
        this.messageCount = messageCount;
    }

    public ItemMenu(String message, String title) {
        this.message = message;
        this.title = title;
    }

    public String getId() {
        return id;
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

    public int getMessageCount() {
        return messageCount;
    }
}

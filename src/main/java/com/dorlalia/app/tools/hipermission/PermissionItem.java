/*
 * Holds the name of one permission, set once and never changed.
 */
package com.dorlalia.app.tools.hipermission;

/**
 * A permission asked for.
 */
public class PermissionItem {

    public final String Permission;

    public PermissionItem(String permission) {
        Permission = permission;
    }
}

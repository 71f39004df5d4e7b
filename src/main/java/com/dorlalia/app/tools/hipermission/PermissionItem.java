package com.dorlalia.app.tools.hipermission;

/**
 * A permission asked for, with its name and icon for the user.
 */
public class PermissionItem {

    public final String Permission;
    public final String PermissionName;
    public final int PermissionIconRes;

    public PermissionItem(String permission, String permissionName, int permissionIconRes) {
        Permission = permission;
        PermissionName = permissionName;
        PermissionIconRes = permissionIconRes;
    }
}

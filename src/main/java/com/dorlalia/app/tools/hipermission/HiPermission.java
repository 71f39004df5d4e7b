package com.dorlalia.app.tools.hipermission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks the system for the permissions not yet granted and reports to the callback: onGuarantee or
 * onDeny for each asked one, then onFinish when all are granted, else onClose. Nothing missing:
 * onFinish at once. The context must be a FragmentActivity. Title, message, colour and style
 * belong to the explaining dialog; the system's own permission dialog is shown instead.
 */
public class HiPermission {

    private final Context context;
    private List<PermissionItem> items = new ArrayList<>();

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission title(String title) {
        return this;
    }

    public HiPermission msg(String msg) {
        return this;
    }

    public HiPermission filterColor(int color) {
        return this;
    }

    public HiPermission style(int style) {
        return this;
    }

    public HiPermission permissions(List<PermissionItem> items) {
        this.items = items;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : items) {
            if (ContextCompat.checkSelfPermission(context, item.Permission) != PackageManager.PERMISSION_GRANTED)
                missing.add(item.Permission);
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                .add(fragment, "HiPermission").commitAllowingStateLoss();
    }

    /**
     * Asks once it is added, so that the answer comes back to it.
     */
    public static class RequestFragment extends Fragment {

        String[] permissions;
        PermissionCallback callback;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
            if (permissions == null)
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            else
                requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            boolean all = permissions.length > 0;
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    callback.onGuarantee(permissions[i], i);
                } else {
                    all = false;
                    callback.onDeny(permissions[i], i);
                }
            }
            if (all)
                callback.onFinish();
            else
                callback.onClose();
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

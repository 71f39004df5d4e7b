/*
 * Builds the grid dialog of share targets from impl's cells, and subclasses choose the adapter and
 * the orientation to request. onCreate saves the host activity's requested orientation, applies
 * the page's own, and puts the saved one back when the dialog is dismissed, whether by a tap or
 * otherwise. A tap dismisses the dialog first and then passes the tapped cell to impl.onCellClick.
 */
package com.dorlalia.app.cn.onekeyshare.themes.classic;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorlalia.app.cn.onekeyshare.OnekeyShareThemeImpl;

import java.util.ArrayList;

/**
 * The page of platforms to share to, shown as a grid in a dialog. The host screen keeps the
 * page's orientation while it shows.
 */
public abstract class PlatformPage {
    protected final OnekeyShareThemeImpl impl;
    /**
     * Stays UNSPECIFIED unless a subclass calls a request method before onCreate; the value takes
     * effect only when onCreate runs.
     */
    private int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    public PlatformPage(OnekeyShareThemeImpl impl) {
        this.impl = impl;
    }

    protected void requestPortraitOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    }

    protected void requestLandscapeOrientation() {
        orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    public void onCreate() {
        Context context = impl.getContext();
        // Orientation can only be set on an Activity. With any other context the page shows
        // without touching orientation, and the 0 kept in hostOrientation is never applied.
        final Activity host = context instanceof Activity ? (Activity) context : null;
        final int hostOrientation = host == null ? 0 : host.getRequestedOrientation();
        if (host != null) {
            host.setRequestedOrientation(orientation);
        }
        // The same list goes to the adapter and to the click listener, so a tapped position always
        // maps to the cell drawn there.
        final ArrayList<Object> cells = impl.getCells();
        PlatformPageAdapter adapter = newAdapter(cells);
        GridView grid = new GridView(context);
        grid.setNumColumns(adapter.getNumColumns());
        grid.setAdapter(adapter);
        final Dialog dialog = new Dialog(context);
        dialog.setContentView(grid);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The page closes before the cell's action runs, so a confirmation dialog or a
                // logo's listener does not open on top of the grid.
                dialog.dismiss();
                impl.onCellClick(cells.get(position), view);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (host != null) {
                    host.setRequestedOrientation(hostOrientation);
                }
            }
        });
        dialog.show();
    }

    protected abstract PlatformPageAdapter newAdapter(ArrayList<Object> cells);
}

/*
 * Runs one share for OnekeyShare.show, which fills the package-private fields below before calling
 * either start or showPlatformPage. The platform page reads getContext and getCells to build its
 * grid and reports taps back through onCellClick. A platform tap leads to start, which either
 * shares at once or asks first in a dialog, and share hands params and callback to a new Platform.
 */
package com.dorlalia.app.cn.onekeyshare;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.View;

import com.dorlalia.app.cn.onekeyshare.themes.classic.PlatformPage;
import com.dorlalia.app.cn.onekeyshare.themes.classic.land.PlatformPageLand;
import com.dorlalia.app.cn.onekeyshare.themes.classic.port.PlatformPagePort;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 * The classic theme: a grid page of platforms, and the share itself.
 */
public class OnekeyShareThemeImpl {
    Context context;
    Platform.ShareParams params;
    ArrayList<CustomerLogo> customerLogos;
    PlatformActionListener callback;
    boolean silent;

    public Context getContext() {
        return context;
    }

    /** The page's cells: the platforms, then the extra logos. */
    public ArrayList<Object> getCells() {
        ArrayList<Object> cells = new ArrayList<Object>();
        // The grid's order is fixed: the four platforms first, then the extra logos in the order
        // they were added; the page's click handler reads the same list, so positions match.
        for (String name : new String[]{Wechat.NAME, WechatMoments.NAME, QQ.NAME, QZone.NAME}) {
            cells.add(new Platform(name));
        }
        cells.addAll(customerLogos);
        return cells;
    }

    public void onCellClick(Object cell, View view) {
        // A CustomerLogo runs its own listener and shares nothing; every other cell is taken as a
        // Platform, and its name starts the share.
        if (cell instanceof CustomerLogo) {
            ((CustomerLogo) cell).listener.onClick(view);
        } else {
            start(((Platform) cell).getName());
        }
    }

    void showPlatformPage() {
        // Landscape gets the six-column page; any other orientation gets the four-column one.
        boolean land = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        PlatformPage page = land ? new PlatformPageLand(this) : new PlatformPagePort(this);
        page.onCreate();
    }

    /** Shares at once when silent; otherwise the text is shown first and shared on confirmation. */
    void start(final String platformName) {
        if (silent) {
            share(platformName);
            return;
        }
        // The dialog shows the title and text already stored in params; cancelling just closes it
        // and shares nothing.
        new AlertDialog.Builder(context)
                .setTitle((String) params.get("title"))
                .setMessage((String) params.get("text"))
                .setPositiveButton("分享", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(platformName);
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }

    /**
     * A fresh Platform is made for each share, and the caller's listener is attached before share
     * so this share's results reach it.
     */
    private void share(String platformName) {
        Platform platform = new Platform(platformName);
        platform.setPlatformActionListener(callback);
        platform.share(params);
    }
}

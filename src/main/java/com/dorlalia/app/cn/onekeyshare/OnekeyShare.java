package com.dorlalia.app.cn.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.ArrayList;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

/**
 * Collects what to share and where, then shares it on a cn.sharesdk Platform: straight to the
 * chosen platform, or from a page of platforms when none was chosen.
 */
public class OnekeyShare {
    private Platform.ShareParams params = new Platform.ShareParams();
    private ArrayList<CustomerLogo> customerLogos = new ArrayList<CustomerLogo>();
    private PlatformActionListener callback;
    private OnekeyShareTheme theme = OnekeyShareTheme.CLASSIC;
    private String platform;
    private boolean silent;

    /** A silent share skips the confirmation that shows the text before sharing. */
    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTheme(OnekeyShareTheme theme) {
        this.theme = theme;
    }

    /** Sign-in through a platform's own app is never used: the share service has none. */
    public void disableSSOWhenAuthorize() {
    }

    public void setTitle(String title) {
        params.put("title", title);
    }

    public void setTitleUrl(String titleUrl) {
        params.put("titleUrl", titleUrl);
    }

    public void setText(String text) {
        params.put("text", text);
    }

    public void setImageUrl(String imageUrl) {
        params.put("imageUrl", imageUrl);
    }

    public void setUrl(String url) {
        params.put("url", url);
    }

    public void setComment(String comment) {
        params.put("comment", comment);
    }

    public void setSite(String site) {
        params.put("site", site);
    }

    public void setSiteUrl(String siteUrl) {
        params.put("siteUrl", siteUrl);
    }

    public void setVenueName(String venueName) {
        params.put("venueName", venueName);
    }

    public void setVenueDescription(String venueDescription) {
        params.put("venueDescription", venueDescription);
    }

    public void setLatitude(float latitude) {
        params.put("latitude", latitude);
    }

    public void setLongitude(float longitude) {
        params.put("longitude", longitude);
    }

    public void setCallback(PlatformActionListener callback) {
        this.callback = callback;
    }

    /** Adds an extra entry to the platform page; tapping it runs the listener. */
    public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
        CustomerLogo customerLogo = new CustomerLogo();
        customerLogo.logo = logo;
        customerLogo.label = label;
        customerLogo.listener = listener;
        customerLogos.add(customerLogo);
    }

    public void show(Context context) {
        OnekeyShareThemeImpl impl = theme.getImpl();
        impl.context = context;
        impl.params = params;
        impl.customerLogos = customerLogos;
        impl.callback = callback;
        impl.silent = silent;
        if (platform != null) {
            impl.start(platform);
        } else {
            impl.showPlatformPage();
        }
    }
}

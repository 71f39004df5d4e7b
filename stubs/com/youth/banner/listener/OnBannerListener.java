// Stand-in for the banner's click listener (com.youth.banner.listener).
package com.youth.banner.listener;

public interface OnBannerListener {
    void OnBannerClick(int position);
}

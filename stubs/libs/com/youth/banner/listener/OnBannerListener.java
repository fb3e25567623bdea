// Stand-in for youth banner 1.4's listener.OnBannerListener, written for this app.
package com.youth.banner.listener;

/**
 * Told when a banner page is tapped (position counts from 0).
 */
public interface OnBannerListener {
    void OnBannerClick(int position);
}

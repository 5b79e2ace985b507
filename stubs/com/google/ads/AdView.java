/*
 * Stand-in for the AdMob banner view of the Google Ads SDK, which no package registry serves.
 * It is an empty FrameLayout: it fetches and shows no ad.
 */
package com.google.ads;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    /**
     * adSize and adUnitId are ignored, so nothing sizes the view to a banner as the SDK view does.
     */
    public AdView(Activity activity, AdSize adSize, String adUnitId) {
        super(activity);
    }

    /**
     * Does nothing here; the SDK fetches an ad and shows it.
     */
    public void loadAd(AdRequest request) {
    }

    public void destroy() {
    }
}

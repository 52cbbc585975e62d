// Stand-in for the ads SDK's InterstitialAd, which is not served. There is no ad network here, so
// an interstitial never loads: isLoaded() answers false and the app goes on without an ad.
package com.google.android.gms.ads;

import android.content.Context;

public class InterstitialAd {

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
    }

    /**
     * This always returns false, unlike the SDK, which returns true once an ad has loaded; the
     * unit id and listener are ignored.
     */
    public boolean isLoaded() {
        return false;
    }

    public void show() {
    }

    public void setAdListener(AdListener listener) {
    }
}

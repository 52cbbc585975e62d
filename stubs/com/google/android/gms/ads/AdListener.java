// Stand-in for the ads SDK's AdListener, which is not served: the callbacks do nothing by default.
package com.google.android.gms.ads;

/**
 * The SDK class has further callbacks as well, such as onAdLoaded and onAdOpened.
 */
public abstract class AdListener {

    public void onAdClosed() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }
}

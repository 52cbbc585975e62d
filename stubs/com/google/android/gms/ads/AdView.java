// Stand-in for the ads SDK's banner AdView, which is not served. There is no ad network here:
// loadAd shows a plain grey placeholder where the banner would be.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike the SDK, this ignores the request and fetches nothing; 50 dp at density 2.0 gives a
     * 100 px height.
     */
    public void loadAd(AdRequest request) {
        setMinimumHeight((int) (50 * getResources().getDisplayMetrics().density));
        setBackgroundColor(Color.GRAY);
    }
}

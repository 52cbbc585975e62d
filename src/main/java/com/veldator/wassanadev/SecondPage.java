/*
 * Shows a configurable second screen whose background colour, text, text size and picture all come
 * from resources, with the picture looked up by name at run time. The bool resource
 * show_ad_in_second_page controls both the banner and the interstitial shown when the image button
 * is tapped. onCreate wires the views and always starts loading an interstitial.
 * displayInterstitial then either shows a ready ad and opens ThirdPage once it closes, or opens
 * ThirdPage at once. Each close replaces mInterstitial with a newly loaded ad.
 */
package com.veldator.wassanadev;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class SecondPage extends AppCompatActivity {

    private ImageButton imageButton;
    private ImageView imageView;
    private RelativeLayout secondPageBg;
    private TextView textView;

    private AdView mAdView;
    private InterstitialAd mInterstitial;
    /**
     * Read once in onCreate; false skips both the banner request and showing the interstitial.
     */
    private boolean showAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.second_page);

        secondPageBg = findViewById(R.id.second_page);
        textView = findViewById(R.id.text_view);
        imageView = findViewById(R.id.image_view);
        imageButton = findViewById(R.id.image_btn);

        mAdView = findViewById(R.id.adView);

        secondPageBg.setBackgroundColor(getResources().getColor(R.color.second_page_bg));
        showAd = getResources().getBoolean(R.bool.show_ad_in_second_page);
        textView.setText(getString(R.string.display_text));
        textView.setTextSize(getResources().getInteger(R.integer.display_text_size));

        // The drawable is chosen by the name stored in the image_view_img string, so the picture
        // can change without code edits; getIdentifier returns 0 when no drawable has that name.
        int resId = getResources().getIdentifier(getString(R.string.image_view_img), "drawable", getPackageName());
        imageView.setImageResource(resId);

        // The button shows the same drawable as the image view.
        imageButton.setImageResource(resId);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                displayInterstitial();
            }
        });

        if (showAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }
        // Loaded even when showAd is false, but displayInterstitial never shows it in that case.
        loadInterstitialAd();
    }

    private void goThirdPage() {
        Intent intent = new Intent(SecondPage.this, ThirdPage.class);
        startActivity(intent);
    }

    /**
     * Builds a new ad object on every call, so the field always refers to the latest request.
     */
    private void loadInterstitialAd() {
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
    }

    /**
     * Every path ends in goThirdPage: at once when ads are off or none is ready, otherwise after
     * the shown ad closes.
     */
    public void displayInterstitial() {
        if (showAd) {
            if (mInterstitial.isLoaded()) {
                mInterstitial.show();
                mInterstitial.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        // A fresh ad is requested before leaving, so a later tap can show one.
                        loadInterstitialAd();
                        goThirdPage();
                        super.onAdClosed();
                    }

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        goThirdPage();
                    }
                });
            } else {
                goThirdPage();
            }
        } else {
            goThirdPage();
        }
    }
}

/*
 * Hosts a WebView that starts on the bundled index.html and routes every link itself. Links
 * containing the interstitial keyword load only after an ad closes. Links containing the download
 * keyword copy the named asset into the public Downloads folder, first asking for storage
 * permission when needed. All other links load directly. Page scripts call an "Android" bridge to
 * open tab pages, each gated by its own ad flag. mInterstitial is shared by all these paths and
 * replaced after each close, and mFileName carries the asset name across the permission request.
 */
package com.veldator.wassanadev;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.RequiresApi;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class ThirdPage extends AppCompatActivity {

    private static final int DOWNLOAD_FILE_FROM_WEB = 113;
    /**
     * Request code sent with the storage permission request and matched in
     * onRequestPermissionsResult to resume the copy.
     */
    private static final int COPY_FILE_FROM_ASSETS = 112;
    private RelativeLayout thirdPageBg;
    private Button backBtn;
    private WebView mWebView;
    private AdView mAdView;
    private InterstitialAd mInterstitial;
    /**
     * Set from show_ad_in_third_page in onCreate, then overwritten by each tab method with that
     * tab's own flag.
     */
    private boolean showAd;
    /**
     * Asset name from the last download link; kept in a field because the copy may resume later in
     * onRequestPermissionsResult.
     */
    private String mFileName;

    /**
     * Required because setBackgroundTintList on the back button is a Lollipop API.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.third_page);

        thirdPageBg = findViewById(R.id.third_page);
        backBtn = findViewById(R.id.back_btn);
        mWebView = findViewById(R.id.webView);
        mAdView = findViewById(R.id.adView);

        WebSettings webSetting = mWebView.getSettings();
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSetting.setAllowFileAccessFromFileURLs(true);
            webSetting.setAllowUniversalAccessFromFileURLs(true);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                // When the url has the interstitial keyword, show the ad first
                if (url.contains(getString(R.string.interstitial_keyword))) {
                    // In this branch the target url is loaded only from onAdClosed, after a fresh
                    // ad has been requested.
                    if (mInterstitial.isLoaded()) {
                        mInterstitial.show();
                    } else {
                        Log.w("TAG", "The interstitial wasn't loaded yet.");
                    }
                    mInterstitial.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            super.onAdClosed();
                            loadInterstitialAd();
                            mWebView.loadUrl(url);
                        }
                    });
                } else if (url.contains(getString(R.string.download_keyword))) {
                    // When the download link, copy the named asset to Downloads
                    mFileName = url.substring(url.lastIndexOf("/") + 1);

                    boolean permissionCheck = ContextCompat.checkSelfPermission(getApplicationContext(),
                            Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;

                    if (!permissionCheck) {
                        // The copy continues in onRequestPermissionsResult, which reads the name
                        // saved in mFileName.
                        ActivityCompat.requestPermissions(ThirdPage.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, COPY_FILE_FROM_ASSETS);
                    } else {
                        // With permission already held, the copy runs at once on the UI thread.
                        copyFile(mFileName);
                    }
                } else {
                    // Otherwise just load the url
                    mWebView.loadUrl(url);
                }
                // Each branch has handled the url, so the WebView does not load it itself.
                return true;
            }
        });
        // Exposes the bridge to page scripts as the global object Android, so a page calls
        // Android.showTab1() and the others; WebView invokes these methods off the UI thread.
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(this), "Android");
        // Start page served from the app's assets folder.
        mWebView.loadUrl("file:///android_asset/index.html");
        thirdPageBg.setBackgroundColor(getResources().getColor(R.color.third_page_bg));
        backBtn.setText(getString(R.string.back));
        backBtn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.back_btn_color)));
        // This flag governs only the banner; the keyword and tab paths use the interstitial
        // whatever its value.
        showAd = getResources().getBoolean(R.bool.show_ad_in_third_page);
        if (showAd) {
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
        }
        // Always loaded, because the keyword and tab paths may show it.
        loadInterstitialAd();
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same rule as onBackPressed: step back through WebView history before closing the
                // activity.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    /**
     * Copies the asset named fileName into the public Downloads folder under the same name,
     * replacing any existing file.
     */
    private void copyFile(String fileName) {
        InputStream in = null;
        OutputStream out = null;
        AssetManager assetManager = getAssets();

        try {
            in = assetManager.open(fileName);
            // Target is the public Downloads folder, named like the asset.
            File outFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);

            out = new FileOutputStream(outFile);
            byte[] buffer = new byte[1024];
            int read;

            // Copies in 1024-byte chunks; a 2500-byte asset goes over as 1024, 1024 and 452 bytes
            // before read returns -1.
            while ((read = in.read(buffer)) != -1)
                out.write(buffer, 0, read);
            in.close();
            out.flush();
            out.close();
            Toast.makeText(ThirdPage.this, "Downloaded Done!!", Toast.LENGTH_LONG).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(ThirdPage.this, "Download failed", Toast.LENGTH_LONG).show();
        } finally {
            // Runs on both paths so that streams opened before a failure still get closed; errors
            // while closing are only logged.
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == COPY_FILE_FROM_ASSETS) {
            // grantResults can be empty when the request is interrupted, so the length is checked
            // before reading index 0.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                copyFile(mFileName);
            } else {
                Toast.makeText(getApplicationContext(), "The app was not allowed "
                        + "to write to your storage. Hence, it cannot function properly. "
                        + "Please consider granting it this permission", Toast.LENGTH_LONG).show();
            }
        }
    }

    private void loadInterstitialAd() {
        mInterstitial = new InterstitialAd(this);
        mInterstitial.setAdUnitId(getString(R.string.interstitial_ad_unit_id));
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitial.loadAd(adRequest);
    }

    /**
     * Shows an interstitial before loading url only when isEnabled is true and an ad is ready;
     * otherwise the url loads at once. Work is posted to the UI thread because callers are the
     * bridge methods, which run on a WebView background thread.
     */
    private void showDetailsPage(final String url, final boolean isEnabled) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (isEnabled) {
                    if (mInterstitial.isLoaded()) {
                        mInterstitial.show();
                        mInterstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdClosed() {
                                // Replacing the closed ad before loading the page means the next
                                // tab can show one.
                                loadInterstitialAd();
                                mWebView.loadUrl(url);
                                super.onAdClosed();
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // Either callback ends in loading url.
                                mWebView.loadUrl(url);
                            }
                        });
                    } else {
                        mWebView.loadUrl(url);
                    }
                } else {
                    mWebView.loadUrl(url);
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * Methods marked JavascriptInterface are callable from page scripts; each tab method reads its
     * own bool resource into the shared showAd, so after a call showAd holds that tab's flag.
     */
    private class MyJavaScriptInterface {

        Context context;

        // Instantiate the interface and set the context
        MyJavaScriptInterface(Context c) {
            context = c;
        }

        @JavascriptInterface
        public void showTab1() {
            // E.g. with show_ad_in_tab1 false, tab1.html loads with no ad even if one is ready.
            showAd = getResources().getBoolean(R.bool.show_ad_in_tab1);
            showDetailsPage("file:///android_asset/tab1.html", showAd);
        }

        @JavascriptInterface
        public void showTab2() {
            showAd = getResources().getBoolean(R.bool.show_ad_in_tab2);
            showDetailsPage("file:///android_asset/tab2.html", showAd);
        }

        @JavascriptInterface
        public void showTab3() {
            showAd = getResources().getBoolean(R.bool.show_ad_in_tab3);
            showDetailsPage("file:///android_asset/tab3.html", showAd);
        }

        @JavascriptInterface
        public void showTab4() {
            showAd = getResources().getBoolean(R.bool.show_ad_in_tab4);
            showDetailsPage("file:///android_asset/tab4.html", showAd);
        }
    }
}

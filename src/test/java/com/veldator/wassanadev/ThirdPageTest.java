/*
 * Tests the third screen, a WebView over bundled HTML assets with a back button and a banner. The
 * tests drive it the way the page would, through its WebViewClient's shouldOverrideUrlLoading and
 * the JavaScript object registered as "Android". They read the outcome from Robolectric shadows:
 * the last loaded URL, logs, toasts, permission requests and a file in the public Downloads
 * folder. Link tests first check that index.html really contains each URL they click.
 */
package com.veldator.wassanadev;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Environment;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.util.Scanner;

@RunWith(RobolectricTestRunner.class)
public class ThirdPageTest {

    private static final String ASSETS = "file:///android_asset/";
    private static final String STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    /**
     * Compared word for word with the toast shown when storage access is refused.
     */
    private static final String REFUSAL = "The app was not allowed to write to your storage. Hence, "
            + "it cannot function properly. Please consider granting it this permission";

    private final ThirdPage page = Robolectric.buildActivity(ThirdPage.class).setup().get();
    private final WebView webView = page.findViewById(R.id.webView);
    /**
     * The client the activity installed on the WebView, so clicks go through its own handling.
     */
    private final WebViewClient client = shadowOf(webView).getWebViewClient();
    /**
     * Where a downloaded sample.txt is expected to land.
     */
    private final File downloaded = new File(
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "sample.txt");

    /**
     * True means the client handled the URL and the WebView must not load it itself.
     */
    private boolean click(String url) {
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private String asset(String name) throws Exception {
        try (InputStream in = page.getAssets().open(name)) {
            // The "\A" delimiter matches only at input start, so next() returns the whole asset;
            // an empty asset would throw NoSuchElementException.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    @Test
    public void showsIndexPageBackButtonAndBanner() {
        assertEquals(page.getResources().getColor(R.color.third_page_bg),
                ((ColorDrawable) page.findViewById(R.id.third_page).getBackground()).getColor());
        Button back = page.findViewById(R.id.back_btn);
        assertEquals("Back", back.getText().toString());
        assertEquals(page.getResources().getColor(R.color.back_btn_color),
                back.getBackgroundTintList().getDefaultColor());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(ASSETS + "index.html", shadowOf(webView).getLastLoadedUrl());
        assertTrue(page.findViewById(R.id.adView).getMinimumHeight() > 0);
    }

    @Test
    public void linksLoadOnceAndInterstitialOnesWaitForTheAd() throws Exception {
        assertTrue(asset("index.html").contains("href=\"tab1.html?interstitial\""));
        // InterstitialAd.isLoaded always answers false, so the link is taken, nothing new loads,
        // and a message is logged under the tag "TAG".
        assertTrue(click(ASSETS + "tab1.html?interstitial"));
        assertEquals(ASSETS + "index.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals("The interstitial wasn't loaded yet.", ShadowLog.getLogsForTag("TAG").get(0).msg);

        // A plain link is loaded as given.
        assertTrue(click(ASSETS + "tab2.html"));
        assertEquals(ASSETS + "tab2.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void downloadCopiesTheAssetIntoDownloads() throws Exception {
        // Granting beforehand lets the copy happen at once, with no permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        assertTrue(asset("index.html").contains("href=\"download/sample.txt\""));
        assertTrue(click(ASSETS + "download/sample.txt"));
        assertEquals(asset("sample.txt"), new String(Files.readAllBytes(downloaded.toPath()), "UTF-8"));
        assertEquals("Downloaded Done!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void downloadAsksForStorageAndCopiesOnlyOnceGranted() {
        // With no grant, the click must ask for storage with request code 112 and copy nothing
        // yet.
        click(ASSETS + "download/sample.txt");
        ShadowActivity.PermissionsRequest request = shadowOf(page).getLastRequestedPermission();
        assertEquals(112, request.requestCode);
        assertArrayEquals(new String[]{STORAGE}, request.requestedPermissions);
        assertFalse(downloaded.exists());

        // Simulates the user granting the request, which must now copy the file.
        page.onRequestPermissionsResult(112, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(downloaded.exists());
    }

    @Test
    public void downloadRefusedOrCancelledCopiesNothing() {
        click(ASSETS + "download/sample.txt");
        // The results cover a denial and an empty array, which Android delivers when the request
        // is cancelled. The toast is reset so each round reads its own message.
        for (int[] results : new int[][]{{PackageManager.PERMISSION_DENIED}, {}}) {
            ShadowToast.reset();
            page.onRequestPermissionsResult(112, new String[]{STORAGE}, results);
            assertEquals(REFUSAL, ShadowToast.getTextOfLatestToast());
            assertFalse(downloaded.exists());
        }
    }

    @Test
    public void downloadOfMissingAssetCopiesNothingAndSaysSo() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // A download link whose asset does not exist must leave nothing behind and report failure.
        click(ASSETS + "download/missing.txt");
        assertFalse(new File(downloaded.getParentFile(), "missing.txt").exists());
        assertEquals("Download failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageScriptOpensEachTab() throws Exception {
        Object bridge = shadowOf(webView).getJavascriptInterface("Android");
        String index = asset("index.html");
        for (int tab = 1; tab <= 4; tab++) {
            assertTrue(index.contains("Android.showTab" + tab + "()"));
            // getMethod finds showTab1 to showTab4 by name; setAccessible lets the call go through
            // even if the bridge's class is not public.
            Method show = bridge.getClass().getMethod("showTab" + tab);
            show.setAccessible(true);
            show.invoke(bridge);
            assertEquals(ASSETS + "tab" + tab + ".html", shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void backGoesBackInHistoryThenFinishes() {
        // The history becomes tab1, tab2, tab3, so back goes from tab3 to tab2.
        for (int tab = 1; tab <= 3; tab++) {
            shadowOf(webView).pushEntryToHistory(ASSETS + "tab" + tab + ".html");
        }
        page.onBackPressed();
        assertEquals(ASSETS + "tab2.html", webView.getUrl());
        Button back = page.findViewById(R.id.back_btn);
        // The Back button behaves like the system back key, moving from tab2 to tab1.
        back.performClick();
        assertEquals(ASSETS + "tab1.html", webView.getUrl());
        assertFalse(page.isFinishing());

        // With no history left before tab1, back finishes the activity.
        back.performClick();
        assertTrue(page.isFinishing());
    }
}

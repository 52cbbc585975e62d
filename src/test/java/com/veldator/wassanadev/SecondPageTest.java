/*
 * Checks the second screen under Robolectric. It verifies the colour background, the welcome text
 * at 24sp, two images built from one drawable, and a banner that has been given height. It also
 * checks that tapping the image button starts the third screen.
 */
package com.veldator.wassanadev;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SecondPageTest {

    /**
     * JUnit makes a new instance for each test method, so each test gets its own activity; setup()
     * has already run it through create, start and resume.
     */
    private final SecondPage page = Robolectric.buildActivity(SecondPage.class).setup().get();

    @Test
    public void showsConfiguredTextImageAndBanner() {
        // The cast holds only while the layout background is a plain colour; any other drawable
        // fails with ClassCastException instead of an assertion message.
        assertEquals(page.getResources().getColor(R.color.second_page_bg),
                ((ColorDrawable) page.findViewById(R.id.second_page).getBackground()).getColor());
        TextView text = page.findViewById(R.id.text_view);
        assertEquals("Welcome to Wassana", text.getText().toString());
        // getTextSize reports pixels, so 24sp is converted with the same display metrics; at a
        // scale of 1 both are 24.0, and 0.01 absorbs float rounding.
        assertEquals(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 24,
                page.getResources().getDisplayMetrics()), text.getTextSize(), 0.01);
        for (int id : new int[]{R.id.image_view, R.id.image_btn}) {
            ImageView image = page.findViewById(id);
            // getCreatedFromResId compares the resource each image was inflated from, not its
            // pixels.
            assertEquals(R.drawable.image, shadowOf(image.getDrawable()).getCreatedFromResId());
        }
        // AdView.loadAd sets a minimum height of 50 times density, so a positive value shows
        // loadAd was called; otherwise it stays 0.
        assertTrue(page.findViewById(R.id.adView).getMinimumHeight() > 0);
    }

    @Test
    public void imageButtonOpensThirdPage() {
        page.findViewById(R.id.image_btn).performClick();
        assertEquals(ThirdPage.class.getName(),
                shadowOf(page).getNextStartedActivity().getComponent().getClassName());
    }
}

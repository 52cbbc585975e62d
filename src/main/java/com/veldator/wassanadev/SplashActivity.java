/*
 * Shows a splash image chosen by the name in the splash_screen_img string resource. After two
 * seconds it opens SecondPage and finishes itself, so pressing back does not return to the splash.
 */
package com.veldator.wassanadev;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;

public class SplashActivity extends AppCompatActivity {

    /**
     * Delay in milliseconds before SecondPage opens.
     */
    private static final int SPLASH_TIME = 2000;
    private ImageView splashLogo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLogo = findViewById(R.id.splash_logo);

        int resId = getResources().getIdentifier(getString(R.string.splash_screen_img), "drawable", getPackageName());
        splashLogo.setImageResource(resId);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(SplashActivity.this, SecondPage.class));
                finish();
            }
        }, SPLASH_TIME);
    }
}

package com.evrodex;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.wnapp.id1692720626295.R;

import units.UnitValue;
import webview.handlers.SplashActivityHolder;
import webview.handlers.SplashCountDownTimer;

/**
 * The launcher screen: shows the splash layout and opens the main screen when its countdown
 * runs out.
 */
public class SplashActivity extends AppCompatActivity {

    /** How long the splash screen stays, in milliseconds. */
    public static final long SPLASH_MILLIS = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // When the 2000 ms countdown ends the main screen opens, and finish keeps Back from
        // returning here.
        new SplashCountDownTimer(new SplashActivityHolder(this), () -> {
            startActivity(new Intent(this, MainActivity.class));
            finish();
            return UnitValue.INSTANCE;
        }, SPLASH_MILLIS).start();
    }
}

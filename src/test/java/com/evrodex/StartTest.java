/*
 * Runs the launch path under Robolectric: the launcher intent opens the splash screen, the splash
 * delay runs on the main looper, and the captured next intent builds MainActivity. That activity
 * then runs past its own delay before the WebView's last loaded URL is checked.
 */
package com.evrodex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

/**
 * Starts the app as the launcher does and prints the screen it ends on and the URL it loads;
 * the README's start command runs this.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashCountdownOpensMainScreenThatLoadsConfiguredUrl() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Robolectric.buildActivity(SplashActivity.class, launch).setup();
        // Advancing the main looper by exactly the splash delay is what lets the splash screen
        // start the next activity; with less time, no started activity would be recorded yet.
        ShadowLooper.idleMainLooper(SplashActivity.SPLASH_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(MainActivity.DELAYED_ACTION_MILLIS, java.util.concurrent.TimeUnit.MILLISECONDS);

        // webView is read from the class, not the instance, so it holds whatever the latest setup
        // assigned.
        String url = shadowOf(MainActivity.webView).getLastLoadedUrl();
        System.out.println("On screen: " + main.getClass().getName() + ", WebView loaded: " + url);
        assertEquals("https://example.com/", url);
    }
}

package webview.handlers;

import android.os.CountDownTimer;

import functions.UnitAction;
import units.UnitValue;

/**
 * A custom { CountDownTimer} used for the splash screen.
 * It ticks every second and runs the finish callback once the countdown finishes.
 */
public final class SplashCountDownTimer extends CountDownTimer {

    public final SplashActivityHolder splash;
    public final UnitAction<UnitValue> onFinishCallback;

    /**
     * Constructor to initialize the countdown timer with the provided SplashActivity instance and
     * callback function.
     *
     * @param splash The SplashActivityHolder instance that interacts with the `SplashActivity`.
     * @param onFinishCallback The callback function to execute when the countdown finishes.
     * @param milliSecondTime The total countdown time in milliseconds.
     */
    public SplashCountDownTimer(final SplashActivityHolder splash, UnitAction<UnitValue> onFinishCallback, long milliSecondTime) {
        // The tick interval is 1000 ms, and ticks do nothing, so only the total duration counts.
        super(milliSecondTime, 1000);  // Countdown time with 1000ms interval
        this.splash = splash;
        this.onFinishCallback = onFinishCallback;
    }

    /**
     * Called periodically as the countdown progresses.
     *
     * @param millisUntilFinished The number of milliseconds remaining until the timer finishes.
     */
    @Override
    public void onTick(long millisUntilFinished) {
        // Nothing is done on each tick
    }

    /**
     * Called when the countdown finishes. Runs the finish callback, on the UI thread of the
     * splash activity when it has an application.
     */
    @Override
    public void onFinish() {
        // Without an application the callback runs at once on the timer's thread.
        if (splash.splashActivity.getApplication() == null) {
            // Without an application, execute the finish callback immediately
            this.onFinishCallback.invoke();
            return;
        }
        // In every other case the callback is posted to the splash UI thread.
        splash.splashActivity.runOnUiThread(new PostedRunnable(this.onFinishCallback, 9)); // Run on UI thread after countdown completes
    }
}

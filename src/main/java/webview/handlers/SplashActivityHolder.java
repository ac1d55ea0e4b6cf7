package webview.handlers;

import com.evrodex.SplashActivity;

/**
 * This class holds a reference to the SplashActivity, allowing easier access to
 * the activity instance.
 * It can be used to pass the same reference or use a shared instance.
 */
public final class SplashActivityHolder {

    /**
     * The SplashActivity instance that this holder references.
     */
    public final SplashActivity splashActivity;

    /**
     * Constructor to initialize the SplashActivityHolder with the provided
     * SplashActivity instance.
     *
     * @param splashActivity The instance of SplashActivity.
     */
    public SplashActivityHolder(SplashActivity splashActivity) {
        // The holder keeps the activity alive while the timer holds it.
        this.splashActivity = splashActivity;
    }
}

package auth;

import android.webkit.HttpAuthHandler;

/**
 * Holds the HTTP authentication request that waits for the user's answer.
 */
public final class HttpAuthHolder {
    /**
     * Set before the dialog shows; both dialog buttons answer through it.
     */
    public HttpAuthHandler handler;
}

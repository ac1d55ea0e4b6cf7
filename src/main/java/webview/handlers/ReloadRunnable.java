package webview.handlers;

import android.webkit.WebView;

import com.evrodex.MainActivity;

/**
 * This runnable reloads the current URL of the WebView.
 * It is used to trigger a reload of the page in the WebView.
 */
public final class ReloadRunnable implements Runnable {

    @Override
    public void run() {
        // Get the current URL of the WebView and reload it to refresh the page
        WebView webView = MainActivity.webView;
        // Loading the current URL again reloads it; the URL must not be null.
        webView.loadUrl(webView.getUrl());
    }
}

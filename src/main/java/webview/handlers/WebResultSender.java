package webview.handlers;

import com.evrodex.MainActivity;

import org.json.JSONObject;

/**
 * Hands results to the page shown in the main WebView.
 */
public final class WebResultSender {

    /**
     * Posts the JSON as a message to the page's window, where the page's message listener
     * receives it.
     */
    public static void send(JSONObject json) {
        // WebView requires this call on the UI thread, and webView must already be set. The JSON's
        // toString text goes in as an object literal, and the null callback drops the script's
        // result.
        MainActivity.webView.evaluateJavascript("window.postMessage(" + json + ", '*');", null);
    }
}

/*
 * Shows a WebView that another screen created and stored in MainActivity.popupWebView, inside this
 * activity's own layout. onCreate attaches that shared view to the container and turns on DOM
 * storage and JavaScript. It then installs a client that hands WhatsApp-style links to outside
 * apps and loads every other link in the same view, and loads the "url" extra. The system back
 * action, the toolbar up button and a page's request to close its window all run through
 * onBackPressed. That method steps back through the WebView's history before leaving the screen.
 */
package com.evrodex

import android.annotation.SuppressLint
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.wnapp.id1692720626295.R

class MultipleWindowActivity : AppCompatActivity() {

    /**
     * Holds the shared popup WebView; it stays null until onCreate assigns it, so every use goes
     * through safe calls.
     */
    @JvmField
    var webView: WebView? = null

    override fun onBackPressed() {
        // When webView is null, the comparison with true is false, so the default back handling
        // runs and leaves the screen.
        if (webView?.canGoBack() == true) {
            webView?.goBack()
        } else {
            super.onBackPressed()
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_multiple_window)

        // Reuses the WebView object kept in MainActivity instead of creating one, so the page
        // state from the other screen carries over.
        webView = MainActivity.popupWebView

        val linearLayout = findViewById<View>(R.id.container_ext) as LinearLayout

        // addView throws if the view already has a parent, so the shared WebView must be detached
        // from any previous layout before this screen opens.
        linearLayout.addView(webView)

        webView?.settings?.domStorageEnabled = true
        webView?.settings?.javaScriptEnabled = true
        webView?.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY)


        webView?.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                val url = request?.url?.toString()
                return if (url == null) {
                    // returning true causes the current WebView to abort loading the URL,
                    // while returning false causes the current WebView to continue loading the URL as usual.
                    false
                } else if (url.startsWith("https://wa.me/") || url.startsWith("whatsapp://send/")) {
                    // Chat links go to whichever app handles ACTION_VIEW; returning true keeps the
                    // WebView from loading them itself.
                    try {
                        val viewIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                        viewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        this@MultipleWindowActivity.startActivity(viewIntent)
                        true
                    } catch (e: Exception) {
                        // If starting the activity throws, for example because no app can handle
                        // the link, a toast is shown and false lets the WebView load the URL.
                        Toast.makeText(
                            this@MultipleWindowActivity,
                            "No apps available to handle the request",
                            Toast.LENGTH_LONG
                        ).show()
                        false
                    }
                } else {
                    // Every other URL is loaded explicitly in the view, so true is returned
                    // because the load has already been started by hand.
                    view?.loadUrl(url)
                    true
                }
            }
        }


        webView?.settings?.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
        // Lets pages in this view set and send third-party cookies.
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true)

        // The "url" extra is required: without it, the non-null assertion in the next load call
        // throws.
        val url = intent.getStringExtra("url")
        webView?.settings?.userAgentString = "Mozilla/5.0 (Linux; Android 12) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/96.0.4664.92 Mobile Safari/537.36"
        webView?.loadUrl(url!!)

        webView?.webChromeClient = object : WebChromeClient() {

            // Called when a page asks to close its window.
            override fun onCloseWindow(window: WebView) {
                super.onCloseWindow(window)

                // Go back in the page history, or leave this screen
                onBackPressed()

                Log.d("close", "Close the current window")

            }
        }
    }


    /**
     * The toolbar up button reuses the back logic and returns true to report that it was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        onBackPressed()
        return true
    }

}

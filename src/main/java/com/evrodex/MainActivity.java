/*
 * Shows a configured site in a WebView behind a loader. onCreate reads the start URL and loader
 * colours from appConfig.json, builds the views, registers the activity-result launchers and sets
 * up the WebView, then starts a 1000 ms loader fade and a 1500 ms delayed runnable. The page loads
 * only through startWebViewLoad, which runPendingAction calls once animationEnded is true. Page
 * requests flow from the two inner clients into the launchers, whose results go to handler objects
 * built with this activity. Each onCreate overwrites the static fields, so they describe the
 * newest instance.
 */
package com.evrodex;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.wnapp.id1692720626295.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

import auth.HttpAuthHolder;
import functions.ValueAction;
import location.LocationPermissionChecker;
import location.LocationState;
import progress.PageProgressReporter;
import utils.AppUtils;
import views.WindowInsetsData;
import webview.handlers.ActivityCallback;
import webview.handlers.AnimationEndListener;
import webview.handlers.CameraPermissionResultHandler;
import webview.handlers.DoubleBackExit;
import webview.handlers.FileChooserLaunchers;
import webview.handlers.GoogleSignInHelper;
import webview.handlers.HttpAuthNegativeListener;
import webview.handlers.HttpAuthPositiveListener;
import webview.handlers.LoaderConfig;
import webview.handlers.LocationPermissionResultHandler;
import webview.handlers.MainActivityHolder;
import webview.handlers.MainActivityLambda;
import webview.handlers.MainActivityRunnable;
import webview.handlers.MainInsetsAndFileResultHandler;
import webview.handlers.ProgressRunnable;
import webview.handlers.ReloadRunnable;
import webview.handlers.SmsRetrieverReceiver;
import webview.handlers.WebResultSender;

/**
 * The main screen: shows the site named in appConfig.json once the loader animation has ended
 * and the delayed action has allowed the load, and joins the page's file uploads, camera,
 * geolocation, HTTP auth, pop-up windows, SMS consent and sign-in results to their handlers.
 */
public class MainActivity extends AppCompatActivity {

    /** Request code of the SMS consent screen that SmsRetrieverReceiver starts. */
    public static final int SMS_CONSENT_REQUEST = 200;
    /** Request code under which a sign-in intent gives its result. */
    public static final int SIGN_IN_REQUEST = 9001;
    /** How long the loader animation runs, in milliseconds. */
    public static final long LOADER_MILLIS = 1000;
    /** When the delayed action allows the load, in milliseconds after the start. */
    public static final long DELAYED_ACTION_MILLIS = 1500;

    /**
     * Reset to false on each create; runPendingAction loads the page only while this is true.
     */
    public static boolean animationEnded;
    /**
     * Set to true in this class only by runDelayedAction, just before the pending callback runs;
     * onCreate resets it.
     */
    public static boolean isAllowedWVLoad;
    /**
     * Application context, which outlives the activity; the chrome client passes it to the
     * location-state and permission checks.
     */
    public static Context appContext;
    public static LocationPermissionChecker locationPermissionChecker = new LocationPermissionChecker();
    public static boolean exitRequested;
    public static boolean isActive;
    public static String redirectUrl;
    public static Activity currentActivity;
    public static View layoutView;
    public static View floatingView;
    public static boolean progressActive;
    /**
     * Static, so code holding no activity reference can reach the page's WebView; each onCreate
     * replaces it with the new layout's view.
     */
    public static WebView webView;
    public static ArrayList<String> links = new ArrayList<>();
    public static WebView popupWebView;

    /**
     * Stored together with geolocationOrigin by each geolocation prompt before any branch, so both
     * always belong to the latest prompt.
     */
    public GeolocationPermissions.Callback geolocationCallback;
    public String geolocationOrigin;
    public String cameraInput;
    /**
     * Takes the accepted MIME type and gives the captured item's Uri, or null when the capture is
     * cancelled.
     */
    public ActivityResultLauncher<String> cameraLauncher;
    /**
     * Replaced by every file chooser request, so only the latest request's callback is kept here.
     */
    public ValueCallback<Uri[]> filePathCallback;
    public long permissionRequestTime;
    public ViewGroup topContainer;
    public ViewGroup bottomContainer;
    public View insertedView;
    public PageProgressReporter progressReporter;

    /** The URL that the WebView starts with. */
    public String startUrl;
    public FileChooserLaunchers launchers;
    public ActivityResultLauncher<Intent> locationSettingsLauncher;
    public ActivityResultLauncher<String[]> locationPermissionLauncher;
    /** Shows the given view in the top container. */
    public final ValueAction showTopView = new MainActivityLambda(this, 0);
    public final DoubleBackExit doubleBackExit = new DoubleBackExit(this);
    public View loader;
    public SmsRetrieverReceiver smsReceiver;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        currentActivity = this;
        isActive = true;
        // Both load gates return to false on every create, so a recreated activity waits for its
        // own fade and delay before loading.
        animationEnded = false;
        isAllowedWVLoad = false;
        setContentView(R.layout.activity_main);
        layoutView = findViewById(R.id.layout_root);
        topContainer = findViewById(R.id.top_container);
        bottomContainer = findViewById(R.id.bottom_container);
        floatingView = findViewById(R.id.floating_view);
        loader = findViewById(R.id.loader);
        webView = findViewById(R.id.web_view);

        LoaderConfig loaderConfig;
        try {
            // A missing key or a value of the wrong type throws JSONException, which is turned
            // below into IllegalStateException, so a bad config stops the screen from opening.
            JSONObject config = new JSONObject(AppUtils.readAppConfig(this));
            startUrl = config.getString("url");
            JSONObject l = config.getJSONObject("loader");
            // loadPercentOffset goes through getDouble, which also takes a string holding a
            // number, so 0.5 and "0.5" both read as 0.5.
            loaderConfig = new LoaderConfig(l.getString("animationSize"), l.getString("animationShape"),
                    l.getString("animationBgColor"), l.getString("type"), l.getDouble("loadPercentOffset"),
                    l.getString("loaderColor"), l.getString("loaderBgColor"));
        } catch (JSONException e) {
            throw new IllegalStateException("appConfig.json cannot be read", e);
        }
        ProgressBar indicator = findViewById(R.id.progress);
        // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB and throws
        // IllegalArgumentException for text it cannot read, so a bad loaderColor also stops
        // onCreate.
        indicator.setIndeterminateTintList(ColorStateList.valueOf(Color.parseColor(loaderConfig.loaderColor)));
        indicator.setBackgroundColor(Color.parseColor(loaderConfig.loaderBgColor));
        progressReporter = new PageProgressReporter(indicator);
        loader.setBackgroundColor(Color.parseColor(loaderConfig.animationBgColor));

        // One handler object takes the results of both the camera and the single-file picker,
        // since both contracts give a single Uri.
        LocationPermissionResultHandler fileResultHandler = new LocationPermissionResultHandler(this, 0);
        MainInsetsAndFileResultHandler insetsAndFilesHandler = new MainInsetsAndFileResultHandler(this);
        // The camera captures a picture, or a video when the page accepts videos; the result,
        // like a single picked file, reaches the file chooser callback. A camera answers a
        // picture with a thumbnail only, so the picture is written to a new media row.
        cameraLauncher = registerForActivityResult(new ActivityResultContract<String, Uri>() {
            // Carried from createIntent to parseResult of the same launch; a new launch overwrites
            // it.
            private Uri pictureUri;

            @Override
            public Intent createIntent(Context context, String input) {
                if (input.startsWith("video/")) {
                    // Cleared so that parseResult takes the video's Uri from the result intent
                    // instead of a picture row left from an earlier launch.
                    pictureUri = null;
                    return new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
                }
                // The new empty media row gives the camera a place for the full picture; if the
                // insert gives null, no output location is set and parseResult falls back to the
                // intent's data.
                pictureUri = context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
            }

            @Override
            public Uri parseResult(int resultCode, Intent intent) {
                // A cancelled or failed capture gives null, which reaches the handler in place of
                // a Uri.
                if (resultCode != RESULT_OK) {
                    return null;
                }
                // Traced: a picture gives pictureUri; a video with a result intent gives that
                // intent's data; a video without an intent gives pictureUri, which is null.
                return pictureUri != null || intent == null ? pictureUri : intent.getData();
            }
        }, fileResultHandler);
        launchers = new FileChooserLaunchers(this, cameraLauncher,
                registerForActivityResult(new ActivityResultContracts.GetContent(), fileResultHandler),
                registerForActivityResult(new ActivityResultContracts.GetMultipleContents(), insetsAndFilesHandler),
                registerForActivityResult(new ActivityResultContracts.RequestPermission(), new CameraPermissionResultHandler(this, 2)));
        locationSettingsLauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(),
                new CameraPermissionResultHandler(this, 1));
        locationPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestMultiplePermissions(),
                new LocationPermissionResultHandler(this, 1));

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        // With multiple windows supported, window.open calls reach onCreateWindow in the chrome
        // client instead of loading in this WebView.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, android.graphics.Bitmap favicon) {
                // Posted rather than run inline, so the progress change happens in a later turn of
                // the UI thread; true marks a page start and false a finish.
                view.post(new ProgressRunnable(MainActivity.this, true));
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                view.post(new ProgressRunnable(MainActivity.this, false));
            }

            @Override
            public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {
                showHttpAuthDialog(handler, host);
            }
        });
        webView.setWebChromeClient(new FileChooserClient(this));

        layoutView.setOnApplyWindowInsetsListener(
                (view, insets) -> insetsAndFilesHandler.onApplyInsets(view, new WindowInsetsData(insets)).impl.insets);
        floatingView.setOnClickListener(view -> new ReloadRunnable().run());

        ObjectAnimator animation = ObjectAnimator.ofFloat(loader, View.ALPHA, 1f, 0f).setDuration(LOADER_MILLIS);
        animation.addListener(new AnimationEndListener(this));
        animation.start();
        // The fade ends at 1000 ms and this runnable fires at 1500 ms, so with these defaults the
        // fade has already ended when it runs.
        new Handler(Looper.getMainLooper()).postDelayed(new MainActivityRunnable(this), DELAYED_ACTION_MILLIS);

        // A null sender accepts a one-time-code message from any number.
        SmsRetriever.getClient(this).startSmsUserConsent(null);
        smsReceiver = new SmsRetrieverReceiver();
        smsReceiver.holder = new MainActivityHolder(this);
        IntentFilter filter = new IntentFilter(SmsRetriever.SMS_RETRIEVED_ACTION);
        // The overload with an export flag exists from API 33; RECEIVER_EXPORTED lets Play
        // services, another app, deliver the broadcast, while the permission limits senders to
        // holders of SEND_PERMISSION.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null, RECEIVER_EXPORTED);
        } else {
            registerReceiver(smsReceiver, filter, SmsRetriever.SEND_PERMISSION, null);
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super so each onCreate registration is undone; a receiver still
        // registered when the activity is destroyed is reported as leaked.
        unregisterReceiver(smsReceiver);
        super.onDestroy();
    }

    /**
     * Allows the WebView load and runs the pending action.
     */
    public void runDelayedAction() {
        // Set before the callback runs so that anything it checks already sees the load allowed.
        isAllowedWVLoad = true;
        new ActivityCallback(this).invoke();
    }

    /**
     * Starts the load if the loader animation has ended; otherwise its end starts it.
     */
    public void runPendingAction() {
        if (animationEnded) {
            startWebViewLoad();
        }
    }

    /**
     * Hides the loader and loads the start URL.
     */
    public void startWebViewLoad() {
        loader.setVisibility(View.GONE);
        webView.loadUrl(startUrl);
    }

    /**
     * Asks for the fine and coarse location permissions, as Android 12 and later need both;
     * LocationPermissionResultHandler takes the answer.
     */
    public void requestLocationPermission() {
        locationPermissionLauncher.launch(new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION});
    }

    /**
     * Asks for the user name and password of an HTTP authentication request.
     */
    void showHttpAuthDialog(HttpAuthHandler handler, String host) {
        // A fresh holder per dialog lets the positive and negative listeners share the one pending
        // handler.
        HttpAuthHolder holder = new HttpAuthHolder();
        holder.handler = handler;
        EditText usernameInput = new EditText(this);
        usernameInput.setHint("Username");
        EditText passwordInput = new EditText(this);
        passwordInput.setHint("Password");
        passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        LinearLayout fields = new LinearLayout(this);
        fields.setOrientation(LinearLayout.VERTICAL);
        fields.addView(usernameInput);
        fields.addView(passwordInput);
        new AlertDialog.Builder(this)
                .setTitle(host)
                .setView(fields)
                .setPositiveButton("Sign in", new HttpAuthPositiveListener(usernameInput, passwordInput, holder))
                .setNegativeButton("Cancel", new HttpAuthNegativeListener(holder))
                .show();
    }

    /**
     * Back goes through the WebView's history first, then asks for a second press to exit.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            doubleBackExit.exitOnDoubleBack();
        }
    }

    /**
     * Passes the message of the SMS consent screen, or a sign-in result, to the page.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed consent that carries data is forwarded; a declined consent is dropped.
        if (requestCode == SMS_CONSENT_REQUEST && resultCode == RESULT_OK && data != null) {
            JSONObject json = new JSONObject();
            try {
                json.put("type", "smsConsent");
                // If the extra is missing, getStringExtra gives null, and JSONObject.put with a
                // null value removes the key, so the page gets only the type.
                json.put("message", data.getStringExtra(SmsRetriever.EXTRA_SMS_MESSAGE));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            WebResultSender.send(json);
        } else if (requestCode == SIGN_IN_REQUEST) {
            // Runs for every result code, as a cancelled sign-in yields a failed Task that the
            // helper receives.
            GoogleSignInHelper.getInstance(this).handleSignInResult(GoogleSignIn.getSignedInAccountFromIntent(data));
        }
    }

    /**
     * The page's chrome client: the file chooser, geolocation prompts and pop-up windows.
     */
    public static final class FileChooserClient extends WebChromeClient {
        public final MainActivity activity;

        public FileChooserClient(MainActivity activity) {
            this.activity = activity;
        }

        /**
         * Picks one file, several, or a camera capture after the camera permission, for the
         * first type the page accepts.
         */
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> callback, FileChooserParams params) {
            // Kept on the activity before any launcher starts; a request that arrives while
            // another is open replaces it.
            activity.filePathCallback = callback;
            String[] acceptTypes = params.getAcceptTypes();
            String type = acceptTypes.length > 0 && !acceptTypes[0].isEmpty() ? acceptTypes[0] : "*/*";
            if (params.isCaptureEnabled()) {
                // Invoked with the type before the permission request starts, so it runs even when
                // the permission is later denied.
                new MainActivityLambda(this, 1).invoke(type);
                // The permission answer goes to CameraPermissionResultHandler built with 2; the
                // camera itself is not launched here.
                activity.launchers.permissionLauncher.launch(Manifest.permission.CAMERA);
            } else if (params.getMode() == FileChooserParams.MODE_OPEN_MULTIPLE) {
                activity.launchers.filesLauncher.launch(type);
            } else {
                activity.launchers.fileLauncher.launch(type);
            }
            // Returning true tells the WebView that this app now owns the callback and must answer
            // it, even with null on cancel.
            return true;
        }

        /**
         * Turns location on first, then asks for the permission, then grants the origin.
         */
        @Override
        public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
            activity.geolocationOrigin = origin;
            activity.geolocationCallback = callback;
            // Checks run in order: location off opens the settings, a missing permission asks for
            // it, and the prompt is granted at once only when both are met.
            if (!LocationState.isEnabled(appContext)) {
                activity.locationSettingsLauncher.launch(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
            } else if (!locationPermissionChecker.isGranted(appContext)) {
                activity.requestLocationPermission();
            } else {
                // The second argument allows the origin, and false means the grant is not
                // remembered, so the next prompt from this origin asks again.
                callback.invoke(origin, true, false);
            }
        }

        /**
         * Gives the pop-up a new WebView and opens its first URL in MultipleWindowActivity.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The pop-up WebView uses the activity as its context and keeps default settings, with
            // JavaScript off.
            popupWebView = new WebView(activity);
            popupWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView popup, WebResourceRequest request) {
                    activity.startActivity(new Intent(activity, MultipleWindowActivity.class)
                            .putExtra("url", request.getUrl().toString()));
                    return true;
                }
            });
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(popupWebView);
            resultMsg.sendToTarget();
            return true;
        }
    }
}

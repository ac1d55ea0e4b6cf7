/*
 * Runs MainActivity under Robolectric and drives each job of the main screen through the entry
 * points the system and the WebView would use: chrome and web view client callbacks, activity
 * results, permission answers, broadcasts, window insets and back presses. Helpers stand in for
 * the page and the user, recording what reaches the callbacks in fields each test then checks.
 * Several assertions read MainActivity's static fields such as webView and links, so a test clears
 * what it counts before using it.
 */
package com.evrodex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;
import android.webkit.GeolocationPermissions;
import android.webkit.HttpAuthHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ProgressBar;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Each job of the main screen, driven through the running MainActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * A content Uri handed back as the picked file.
     */
    private static final Uri PICKED = Uri.parse("content://files/1");

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private ShadowActivity shadow;
    private Uri[][] chosen;
    private Object[] geolocationAnswer;

    @Before
    public void startMainScreen() {
        // setup drives the activity through create, start and resume; idling the looper for
        // DELAYED_ACTION_MILLIS then runs work posted with that delay, so each test starts from a
        // settled screen.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        shadow = shadowOf(activity);
        ShadowLooper.idleMainLooper(MainActivity.DELAYED_ACTION_MILLIS, TimeUnit.MILLISECONDS);
    }

    private WebChromeClient chromeClient() {
        return shadowOf(MainActivity.webView).getWebChromeClient();
    }

    /** Opens the file chooser as the page does, keeping what reaches its callback. */
    private void chooseFiles(int mode, boolean capture, String acceptType) {
        chosen = null;
        // Wrapping the result tells the two outcomes apart: chosen stays null if the callback was
        // never called, while chosen[0] is null when the page was answered with null.
        ValueCallback<Uri[]> callback = uris -> chosen = new Uri[][] {uris};
        chromeClient().onShowFileChooser(MainActivity.webView, callback, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return mode; }
            @Override public String[] getAcceptTypes() { return new String[] {acceptType}; }
            @Override public boolean isCaptureEnabled() { return capture; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return null; }
        });
    }

    /** Answers the activity started last for a result. */
    private Intent answerLastStart(int resultCode, Intent data) {
        // Takes the next recorded start for result and feeds the given result back to the
        // activity, returning the intent so the test can inspect it.
        Intent started = shadow.getNextStartedActivityForResult().intent;
        shadow.receiveResult(started, resultCode, data);
        return started;
    }

    private void answerPermission(boolean granted, String... permissions) {
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        // Also checks that exactly these permissions were requested, in this order.
        assertArrayEquals(permissions, request.requestedPermissions);
        int[] results = new int[permissions.length];
        // 0 and -1 are PackageManager's granted and denied results.
        Arrays.fill(results, granted ? 0 : -1);
        // Answers with the request code the activity used, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    private void promptGeolocation() {
        geolocationAnswer = null;
        // The callback records the origin and the allow flag; the retain flag is not checked.
        chromeClient().onGeolocationPermissionsShowPrompt("https://example.com",
                (origin, allow, retain) -> geolocationAnswer = new Object[] {origin, allow});
    }

    private void setLocationEnabled(boolean enabled) {
        // Switches location services on or off as seen through the shadowed LocationManager.
        shadowOf((LocationManager) activity.getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(enabled);
    }

    @Test
    public void loadingIndicatorShowsWhileAPageLoadsInLoaderColoursAndRecordsItsUrlOnce() {
        ProgressBar indicator = activity.findViewById(com.wnapp.id1692720626295.R.id.progress);
        // The loader's tint is checked as the ARGB value 0xFF1E88E5, fully opaque.
        assertEquals(0xFF1E88E5, indicator.getIndeterminateTintList().getDefaultColor());
        // Completes the first load and clears the static list of recorded URLs so only this test's
        // loads are counted.
        shadowOf(MainActivity.webView).performSuccessfulPageLoadClientCallbacks();
        MainActivity.links.clear();

        MainActivity.webView.loadUrl("https://example.com/a");
        // Running just the first two posted tasks catches the indicator while the page is still
        // loading; idling afterwards finishes the load and hides it.
        shadowOf(activity.getMainLooper()).runOneTask();
        shadowOf(activity.getMainLooper()).runOneTask();
        assertEquals(View.VISIBLE, indicator.getVisibility());
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, indicator.getVisibility());
        MainActivity.webView.loadUrl("https://example.com/a");
        ShadowLooper.idleMainLooper();
        // Loading the same URL again does not record it a second time.
        assertEquals(1, MainActivity.links.size());
    }

    @Test
    public void fileChooserPassesOnePickedFileOrNullWhenCancelled() {
        chooseFiles(WebChromeClient.FileChooserParams.MODE_OPEN, false, "image/*");
        // A plain open request starts ACTION_GET_CONTENT and passes the single returned data Uri
        // to the page.
        assertEquals(Intent.ACTION_GET_CONTENT, answerLastStart(Activity.RESULT_OK, new Intent().setData(PICKED)).getAction());
        assertArrayEquals(new Uri[] {PICKED}, chosen[0]);

        chooseFiles(WebChromeClient.FileChooserParams.MODE_OPEN, false, "");
        assertEquals("*/*", answerLastStart(Activity.RESULT_CANCELED, null).getType());
        assertNull(chosen[0]);
    }

    @Test
    public void fileChooserPassesSeveralPickedFiles() {
        chooseFiles(WebChromeClient.FileChooserParams.MODE_OPEN_MULTIPLE, false, "*/*");
        Intent started = answerLastStart(Activity.RESULT_OK, new Intent().setData(PICKED));
        // The picker intent allows multiple selection, yet a result holding only a data Uri still
        // reaches the page as a one-element array.
        assertTrue(started.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        assertArrayEquals(new Uri[] {PICKED}, chosen[0]);
    }

    @Test
    public void captureAsksForTheCameraThenPassesTheCapture() {
        chooseFiles(WebChromeClient.FileChooserParams.MODE_OPEN, true, "image/*");
        // With capture on, the camera permission is asked first, and the capture intent starts
        // only after it is granted.
        answerPermission(true, Manifest.permission.CAMERA);
        Intent started = answerLastStart(Activity.RESULT_OK, new Intent());
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.getAction());
        Uri output = started.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The capture writes to a new entry under the external images collection, and since the
        // result intent carries no data, that output Uri is what the page receives.
        assertTrue(output.toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));
        assertArrayEquals(new Uri[] {output}, chosen[0]);
    }

    @Test
    public void refusedCameraAnswersTheChooserWithNull() {
        chooseFiles(WebChromeClient.FileChooserParams.MODE_OPEN, true, "video/*");
        // A refusal answers the chooser with null and explains itself in a toast.
        answerPermission(false, Manifest.permission.CAMERA);
        assertNull(chosen[0]);
        assertEquals("Please allow camera permission for capturing", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void geolocationIsGrantedAtOnceWhenLocationIsOnAndAllowed() {
        setLocationEnabled(true);
        // With location on and the permission already held, the page is answered with true
        // straight away.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        promptGeolocation();
        assertArrayEquals(new Object[] {"https://example.com", true}, geolocationAnswer);
    }

    @Test
    public void geolocationTurnsLocationOnThenAsksForThePermission() {
        setLocationEnabled(false);
        promptGeolocation();
        // Location being off sends the user to the location settings screen first.
        Intent settings = shadow.getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, settings.getAction());
        setLocationEnabled(true);
        // Location is turned on before returning; even a cancelled result moves on to the
        // permission request, and the page has no answer until that is settled.
        shadow.receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(geolocationAnswer);

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Both fine and coarse location are requested; the grant in the shadow application matches
        // the answered results.
        answerPermission(true, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertArrayEquals(new Object[] {"https://example.com", true}, geolocationAnswer);
    }

    @Test
    public void refusedLocationPermissionIsPassedToThePage() {
        setLocationEnabled(true);
        promptGeolocation();
        answerPermission(false, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        assertArrayEquals(new Object[] {"https://example.com", false}, geolocationAnswer);
        // A refusal also stamps the time of the request.
        assertTrue(activity.permissionRequestTime > 0);
    }

    /** An HTTP auth request that records the answer. */
    static final class RecordingAuthHandler extends HttpAuthHandler {
        /**
         * Holds the last answer, either username and password joined by a colon or cancelled; the
         * second request in the test overwrites it.
         */
        String answer;

        @Override public void proceed(String username, String password) { answer = username + ":" + password; }
        @Override public void cancel() { answer = "cancelled"; }
    }

    @Test
    public void httpAuthDialogProceedsWithTheEnteredCredentialsOrCancels() {
        RecordingAuthHandler handler = new RecordingAuthHandler();
        shadowOf(MainActivity.webView).getWebViewClient().onReceivedHttpAuthRequest(MainActivity.webView, handler, "example.com", "realm");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The dialog's view is a group with the username field first and the password field
        // second.
        ViewGroup fields = (ViewGroup) shadowOf(dialog).getView();
        ((EditText) fields.getChildAt(0)).setText("ann");
        ((EditText) fields.getChildAt(1)).setText("secret");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted before the answer is checked.
        ShadowLooper.idleMainLooper();
        assertEquals("ann:secret", handler.answer);

        shadowOf(MainActivity.webView).getWebViewClient().onReceivedHttpAuthRequest(MainActivity.webView, handler, "example.com", "realm");
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("cancelled", handler.answer);
    }

    @Test
    public void topViewIsShownAndKeyboardHidesThenRestoresTheBars() {
        View banner = new View(activity);
        // Showing a view puts it in topContainer and makes the container visible.
        activity.showTopView.invoke(banner);
        assertEquals(activity.topContainer, banner.getParent());
        assertEquals(View.VISIBLE, activity.topContainer.getVisibility());

        WindowInsets keyboard = new WindowInsets.Builder().setVisible(WindowInsets.Type.ime(), true).build();
        // Insets with the keyboard visible hide the floating button while keeping its space and
        // take the top container out of layout; insets without the keyboard bring both back.
        MainActivity.layoutView.dispatchApplyWindowInsets(keyboard);
        assertEquals(View.INVISIBLE, MainActivity.floatingView.getVisibility());
        assertEquals(View.GONE, activity.topContainer.getVisibility());
        MainActivity.layoutView.dispatchApplyWindowInsets(new WindowInsets.Builder().build());
        assertEquals(View.VISIBLE, MainActivity.floatingView.getVisibility());
        assertEquals(View.VISIBLE, activity.topContainer.getVisibility());
    }

    @Test
    public void backGoesThroughHistoryThenExitsOnASecondPress() {
        shadowOf(MainActivity.webView).setCanGoBack(true);
        activity.onBackPressed();
        // With history, back navigates the WebView instead of counting toward exit.
        assertEquals(1, shadowOf(MainActivity.webView).getGoBackInvocations());

        shadowOf(MainActivity.webView).setCanGoBack(false);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        // Without history the first press only warns; a second press finishes the activity and
        // sets the static exitRequested flag.
        assertEquals("Press again to exit", ShadowToast.getTextOfLatestToast());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertTrue(MainActivity.exitRequested);
    }

    @Test
    public void backPressesFurtherApartThanTwoSecondsDoNotExit() {
        activity.onBackPressed();
        // Two seconds of idle time let the reset of the first press run, so the next press starts
        // over instead of exiting.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
    }

    @Test
    public void floatingButtonReloadsTheCurrentPage() {
        MainActivity.webView.loadUrl("https://example.com/b");
        // Clicking the floating button leaves the WebView on the URL it was showing.
        MainActivity.floatingView.performClick();
        assertEquals("https://example.com/b", shadowOf(MainActivity.webView).getLastLoadedUrl());
    }

    @Test
    public void popupOpensItsUrlInMultipleWindowActivity() {
        // The message targets a handler on the main looper and carries a WebViewTransport, the
        // form onCreateWindow receives from the WebView.
        Message message = Message.obtain(new android.os.Handler(activity.getMainLooper()));
        message.obj = MainActivity.webView.new WebViewTransport();
        // Returning true accepts the popup; its first navigation, intercepted by the popup's
        // client, starts MultipleWindowActivity instead of loading in place.
        assertTrue(chromeClient().onCreateWindow(MainActivity.webView, false, true, message));
        shadowOf(MainActivity.popupWebView).getWebViewClient().shouldOverrideUrlLoading(MainActivity.popupWebView, new WebResourceRequest() {
            @Override public Uri getUrl() { return Uri.parse("https://example.com/popup"); }
            @Override public boolean isForMainFrame() { return true; }
            @Override public boolean isRedirect() { return false; }
            @Override public boolean hasGesture() { return true; }
            @Override public String getMethod() { return "GET"; }
            @Override public Map<String, String> getRequestHeaders() { return null; }
        });
        Intent started = shadow.getNextStartedActivity();
        assertEquals(MultipleWindowActivity.class.getName(), started.getComponent().getClassName());

        // Started with that intent, the new activity loads the popup URL in its own WebView.
        MultipleWindowActivity popup = Robolectric.buildActivity(MultipleWindowActivity.class, started).setup().get();
        assertEquals("https://example.com/popup", shadowOf(popup.webView).getLastLoadedUrl());
    }

    @Test
    public void smsConsentMessageReachesThePage() {
        Intent consent = new Intent("consent");
        Bundle extras = new Bundle();
        // A successful status together with the consent intent, as carried by the retrieved-SMS
        // broadcast.
        extras.putParcelable(SmsRetriever.EXTRA_STATUS, new Status(CommonStatusCodes.SUCCESS));
        extras.putParcelable(SmsRetriever.EXTRA_CONSENT_INTENT, consent);
        shadowOf(activity.getApplication()).grantPermissions(SmsRetriever.SEND_PERMISSION);
        activity.sendBroadcast(new Intent(SmsRetriever.SMS_RETRIEVED_ACTION).putExtras(extras));
        ShadowLooper.idleMainLooper();

        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals("consent", started.intent.getAction());
        // The consent screen is started under SMS_CONSENT_REQUEST so its result can be matched
        // when it returns.
        assertEquals(MainActivity.SMS_CONSENT_REQUEST, started.requestCode);
        shadow.receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, "Code 1234"));
        // The message text reaches the page inside the JSON of the evaluated script.
        assertTrue(shadowOf(MainActivity.webView).getLastEvaluatedJavascript().contains("\"message\":\"Code 1234\""));

        controller.destroy();
        // Destroying the activity leaves no receiver registered with the application.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
    }

    @Test
    public void failedSignInResultReachesThePage() {
        // A cancelled sign-in with no data is still reported: the page gets a window.postMessage
        // whose JSON marks failure with an error code and the googleLoginToken type.
        activity.onActivityResult(MainActivity.SIGN_IN_REQUEST, Activity.RESULT_CANCELED, null);
        String script = shadowOf(MainActivity.webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("window.postMessage({\"isSuccess\":false,\"errorCode\":"));
        assertTrue(script.contains("\"type\":\"googleLoginToken\""));
    }
}

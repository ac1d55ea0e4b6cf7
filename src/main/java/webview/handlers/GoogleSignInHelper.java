package webview.handlers;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import com.google.android.gms.common.api.ApiException;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.android.gms.tasks.Task;

/**
 * Converts the result of a Google Sign-In into JSON and passes it on.
 */
public final class GoogleSignInHelper {
    /**
     * The shared instance is made lazily and never reset, so it stays the same for the whole
     * process.
     */
    public static GoogleSignInHelper instance;

    /**
     * Handles the result of a Google Sign-In operation and converts the result into a JSON format.
     * If the sign-in is successful, it includes the account's ID token and returns the result as a JSON object.
     * If the sign-in fails, it catches the exception and returns the error message in the JSON format.
     *
     * @param completedTask The result of the Google Sign-In operation, which can either be successful or an error.
     */
    public void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        JSONObject jsonObject = new JSONObject();
        try {
            // The inner try turns a sign-in failure into a JSON result, and the outer one catches
            // JSON errors from either branch.
            try {
                // Try to get the signed-in account information.
                GoogleSignInAccount account = completedTask.getResult(ApiException.class);

                // Add the success message and account's ID token to the JSON object.
                jsonObject.put("isSuccess", true);
                // The account's ID token is sent under the key idToken.
                jsonObject.put("idToken", account.getIdToken());
                jsonObject.put("type", "googleLoginToken");
            } catch (ApiException e) { // Catch the exception in case of an error during sign-in.
                // If sign-in fails, add failure details to the JSON object.
                jsonObject.put("isSuccess", false);
                // The caller gets the status code and message along with type googleLoginToken, so
                // it can match this reply like a success.
                jsonObject.put("errorCode", e.getStatusCode());
                jsonObject.put("error", e.getMessage());
                jsonObject.put("type", "googleLoginToken");
                // The message can be null, which Log.d does not accept.
                Log.d("ABC", e.getMessage());
                e.printStackTrace(); // Print the stack trace for debugging.
            }
        } catch (JSONException e) {
            // A JSON error still falls through to sending, so the object goes out even if it was
            // only partly filled.
            e.printStackTrace(); // Handle potential JSON errors and print the stack trace.
        }

        // Pass the JSON result on for further processing.
        WebResultSender.send(jsonObject);
    }

    /**
     * The activity argument is ignored.
     */
    public GoogleSignInHelper(Activity activity) {

    }

    /**
     * Returns the singleton instance of the GoogleSignInHelper.
     * If the instance does not exist, it creates a new one.
     *
     * @param activity the current Activity context
     * @return the singleton instance of the GoogleSignInHelper
     */
    public static GoogleSignInHelper getInstance(Activity activity) {
        // The check and the creation are not synchronized, so callers must be on one thread; later
        // calls ignore their activity.
        if (instance == null) {
            instance = new GoogleSignInHelper(activity);
        }
        return instance;
    }

}

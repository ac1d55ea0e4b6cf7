package webview.handlers;

/**
 * SmsRetrieverReceiver is responsible for handling incoming SMS retrieval events.
 * <p>
 * This BroadcastReceiver listens for SMS messages retrieved via Google Play Services'
 * SMS Retriever API. It processes the incoming messages and handles user consent
 * for SMS access when necessary.
 * </p>
 */
public final class SmsRetrieverReceiver extends android.content.BroadcastReceiver {
    /** Reference to the main activity */
    public MainActivityHolder holder;

    /**
     * Handles incoming broadcasts from Google Play Services for SMS retrieval.
     *
     * @param context The application context.
     * @param intent  The intent containing SMS retrieval status and extras.
     */
    @Override
    public void onReceive(android.content.Context context, android.content.Intent intent) {
        // Check if the received intent is a valid SMS retrieval event
        if (com.google.android.gms.auth.api.phone.SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            // The extras and the status are read without null checks, so an intent with this
            // action but without them throws here.
            android.os.Bundle bundleExtras = intent.getExtras();
            com.google.android.gms.common.api.Status status = (com.google.android.gms.common.api.Status)
                    bundleExtras.get(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_STATUS);

            // Handle different SMS retrieval statuses
            switch (status.getStatusCode()) {
                // On success the consent intent is started with request code 200, and the code
                // that reads the result must match this value.
                case com.google.android.gms.common.api.CommonStatusCodes.SUCCESS:
                    // Extract the consent intent if SMS retrieval succeeded
                    android.content.Intent consentIntent = bundleExtras.getParcelable(com.google.android.gms.auth.api.phone.SmsRetriever.EXTRA_CONSENT_INTENT);
                    // The holder must be set before a broadcast arrives, because it is
                    // dereferenced here.
                    this.holder.activity.startActivityForResult(consentIntent, com.evrodex.MainActivity.SMS_CONSENT_REQUEST);
                    break;

                case com.google.android.gms.common.api.CommonStatusCodes.TIMEOUT:
                  // A timeout and every other status code are ignored, so nothing is started.
                  break; // SMS retrieval timed out
            }
        }
    }
}

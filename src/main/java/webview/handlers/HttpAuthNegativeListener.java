package webview.handlers;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;

/**
 * Listener for the negative button click in the HTTP authentication dialog.
 *
 * @param owner The HttpAuthHolder that holds the HttpAuthHandler.
 */
public final class HttpAuthNegativeListener implements DialogInterface.OnClickListener {
    /**
     * The holder is read only on click, so it gives whatever handler is pending at that time.
     */
    public final auth.HttpAuthHolder owner;

    public HttpAuthNegativeListener(auth.HttpAuthHolder owner) {
        this.owner = owner;
    }

    /**
     * Called when the negative button is clicked in the HTTP authentication dialog.
     * This cancels the HTTP authentication process.
     *
     * @param dialog The dialog that received the click.
     * @param which  The button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Cancel the HTTP authentication
        HttpAuthHandler handler = owner.handler;
        // Cancelling is skipped when no handler is pending, so a second click does nothing.
        if (handler != null) {
            handler.cancel();
        }
    }
}

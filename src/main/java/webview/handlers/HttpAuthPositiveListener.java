package webview.handlers;

import android.content.DialogInterface;
import android.webkit.HttpAuthHandler;
import android.widget.EditText;

/**
 * Listener for the positive button click in the HTTP authentication dialog.
 *
 * @param usernameInput The EditText field for entering the username.
 * @param passwordInput The EditText field for entering the password.
 * @param owner         The HttpAuthHolder that holds the HttpAuthHandler.
 */
public final class HttpAuthPositiveListener implements DialogInterface.OnClickListener {

    /**
     * The two fields are read only when the positive button is clicked, so their text at that
     * moment is what gets sent.
     */
    public final EditText usernameInput;
    public final EditText passwordInput;
    public final auth.HttpAuthHolder owner;

    public HttpAuthPositiveListener(EditText usernameInput, EditText passwordInput, auth.HttpAuthHolder owner) {
        this.usernameInput = usernameInput;
        this.passwordInput = passwordInput;
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Get the entered username and password
        String username = usernameInput.getText().toString();
        // An empty field gives an empty string, not null, so the handler always gets two non-null
        // values.
        String password = passwordInput.getText().toString();

        // Proceed with the HTTP authentication using the entered credentials
        HttpAuthHandler handler = owner.handler;
        // With no pending handler in the holder the click does nothing and the dialog closes with
        // no reply.
        if (handler != null) {
            handler.proceed(username, password);
        }
    }
}

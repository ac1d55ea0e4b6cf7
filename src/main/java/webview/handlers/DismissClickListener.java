package webview.handlers;

/**
 * A click listener that dismisses a dialog when a button is clicked.
 * This class implements the {@link android.content.DialogInterface.OnClickListener}
 * interface, and when a button in a dialog is clicked, the dialog will be dismissed.
 */
public final class DismissClickListener implements android.content.DialogInterface.OnClickListener {

    // Shared instance of DismissClickListener
    public static final DismissClickListener INSTANCE = new DismissClickListener();

    /**
     * This method is called when a button of the dialog is clicked.
     * It dismisses the dialog by calling {@link android.content.DialogInterface#dismiss()}.
     *
     * @param dialog The dialog that received the click.
     * @param which The button that was clicked (not used in this case).
     */
    @Override
    public void onClick(android.content.DialogInterface dialog, int which) {
        // Dismissing here needs no state, so one shared instance serves every dialog, whichever
        // button was pressed.
        dialog.dismiss();
    }
}

package webview.handlers;

import android.app.NotificationManager;

/**
 * Runnable task that cancels the notification with ID 1.
 */
public final class NotificationCanceller implements Runnable {
    // Reference to the Android NotificationManager service
    public final NotificationManager notificationManager;

    // The ID of the notification to cancel (hardcoded to 1 here)
    private final int ID = 1;

    /**
     * Constructor to initialize the NotificationCanceller with a NotificationManager.
     *
     * @param notificationManager The NotificationManager used to cancel notifications.
     */
    public NotificationCanceller(NotificationManager notificationManager) {
        // The manager is held so that the cancel can run later, for example when the task is
        // posted.
        this.notificationManager = notificationManager;
    }

    /**
     * Cancels the notification with the specified ID.
     */
    @Override
    public void run() {
        // Only notifications posted with ID 1 and no tag are removed.
        notificationManager.cancel(ID);
    }
}

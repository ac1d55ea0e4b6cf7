package webview.handlers;

import android.content.Context;

import androidx.activity.result.ActivityResultLauncher;

/**
 * Handles the file and camera choosing logics
 */
public final class FileChooserLaunchers {

    /**
     * The context is kept for the whole lifetime of this object.
     */
    public final Context context;
    /**
     * The camera launcher is the one the camera permission handler starts after permission is
     * granted.
     */
    public final ActivityResultLauncher<String> cameraLauncher;
    public final ActivityResultLauncher<String> fileLauncher;
    /**
     * The single and multiple launchers are kept apart because their results reach different
     * callbacks: one URI, or a list of URIs.
     */
    public final ActivityResultLauncher<String> filesLauncher;
    public final ActivityResultLauncher<String> permissionLauncher;

    /**
     * Constructor to initialize the FileChooserLaunchers with the provided context and other dependencies.
     *
     * @param context          The context of the activity using this class.
     * @param cameraLauncher   Launcher to handle camera-related operations.
     * @param fileLauncher     Launcher to handle file selection operations.
     * @param filesLauncher    Launcher to handle multiple file selection operations.
     * @param permissionLauncher Launcher to handle permission-related operations.
     */
    public FileChooserLaunchers(Context context,
                         ActivityResultLauncher<String> cameraLauncher,
                         ActivityResultLauncher<String> fileLauncher,
                         ActivityResultLauncher<String> filesLauncher,
                         ActivityResultLauncher<String> permissionLauncher) {
        // Every field is stored exactly as passed, and none is checked for null.
        this.context = context;
        this.cameraLauncher = cameraLauncher;
        this.fileLauncher = fileLauncher;
        this.filesLauncher = filesLauncher;
        this.permissionLauncher = permissionLauncher;
    }
}

/*
 * Checks small handler parts one at a time: whole-file reading, the value semantics of
 * LoaderConfig and BiometricAuthConfig, a shared listener that closes dialogs, and a Runnable that
 * cancels one notification. Robolectric supplies the dialog's activity and a shadow
 * NotificationManager whose posted notifications can be looked up and counted.
 */
package webview.handlers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import lists.EmptyItems;

@RunWith(RobolectricTestRunner.class)
public class HandlerPartsTest {

    @Test
    public void readFileGivesTheWholeFile() throws Exception {
        File file = File.createTempFile("content", ".txt");
        Files.write(file.toPath(), "line one\nline two".getBytes(StandardCharsets.UTF_8));
        // The newline is kept, and none is added at the end.
        assertEquals("line one\nline two", FileUtils.readFile(file));
        file.delete();
    }

    /**
     * Only the offset and the loader colour vary, so each inequality below isolates one field.
     */
    private static LoaderConfig loader(double offset, String loaderColor) {
        return new LoaderConfig("medium", "circle", "#FFFFFF", "linear", offset, loaderColor, "#000000");
    }

    @Test
    public void loaderConfigEqualityHashAndText() {
        assertEquals(loader(0.1, "#111111"), loader(0.1, "#111111"));
        assertEquals(loader(0.1, "#111111").hashCode(), loader(0.1, "#111111").hashCode());
        // Doubles compare by bit pattern: NaN equals NaN, yet 0.0 and -0.0 differ.
        assertEquals(loader(Double.NaN, "#111111"), loader(Double.NaN, "#111111"));
        assertNotEquals(loader(0.0, "#111111"), loader(-0.0, "#111111"));
        assertNotEquals(loader(0.1, "#111111"), loader(0.1, "#222222"));
        // Comparing with a String gives false rather than an exception.
        assertNotEquals(loader(0.1, "#111111"), "#111111");
        // toString lists the fields as name=value in constructor order.
        assertEquals("LoaderConfig(animationSize=medium, animationShape=circle, animationBgColor=#FFFFFF, type=linear,"
                + " loadPercentOffset=0.1, loaderColor=#111111, loaderBgColor=#000000)", loader(0.1, "#111111").toString());
    }

    @Test
    public void biometricAuthConfigDefaultsAreOffAndEqual() {
        BiometricAuthConfig config = new BiometricAuthConfig();
        assertEquals(new BiometricAuthConfig(), config);
        // An all-default config hashes the same as EmptyItems.INSTANCE.
        assertEquals(EmptyItems.INSTANCE.hashCode(), config.hashCode());
        // whiteListDomains starts as an empty list, not null.
        assertEquals(List.of(), config.whiteListDomains);
        assertEquals("BiometricAuthConfig(enableBiometricAuth=false, showPromptOnStart=false, showPromptOnStartWithSecret=false,"
                + " enableBiometricAuthOnWhiteListDomains=false, whiteListDomains=[])", config.toString());
        assertNotEquals(config, new Object());
    }

    @Test
    public void dismissClickListenerClosesTheDialog() {
        AlertDialog dialog = new AlertDialog.Builder(Robolectric.setupActivity(android.app.Activity.class))
                .setPositiveButton("OK", DismissClickListener.INSTANCE).show();
        // onClick is called directly with the dialog, and afterwards the dialog is no longer
        // showing.
        DismissClickListener.INSTANCE.onClick(dialog, AlertDialog.BUTTON_POSITIVE);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void notificationCancellerRemovesNotificationOneOnly() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = context.getSystemService(NotificationManager.class);
        manager.notify(1, new Notification());
        manager.notify(2, new Notification());
        // run cancels id 1 and leaves id 2, so exactly one notification remains.
        new NotificationCanceller(manager).run();
        assertNull(shadowOf(manager).getNotification(1));
        assertEquals(1, shadowOf(manager).size());
    }
}

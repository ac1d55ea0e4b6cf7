package webview.handlers;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.evrodex.MainActivity;

/**
 * AnimationEndListener is a custom animation listener that extends
 * AnimatorListenerAdapter.
 * When the animation ends it sets the global flag animationEnded to true
 * and, if isAllowedWVLoad is true, starts loading the WebView.
 */
public final class AnimationEndListener extends AnimatorListenerAdapter {

    public final MainActivity activity;

    /**
     * Constructor to initialize the MainActivity reference.
     * This reference is needed to trigger further actions after the animation
     * ends.
     *
     * @param mainActivity The MainActivity instance to interact with when the
     *                     animation ends.
     */
    public AnimationEndListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    /**
     * This method is triggered when the animation ends.
     * It sets the global flag animationEnded to true.
     * If isAllowedWVLoad is true, it calls startWebViewLoad() in the MainActivity.
     *
     * @param animation The animation object that has ended.
     */
    @Override
    public void onAnimationEnd(Animator animation) {
        // The flag is set before the check, so later loading code can see that the animation has
        // finished.
        super.onAnimationEnd(animation);
        System.out.println("Alex animation ended");
        // Set the global flag to true, indicating the animation has ended.
        MainActivity.animationEnded = true;
        // Print the status of `isAllowedWVLoad` to the console.
        System.out.println("Alex : isAllowedWVLoad : " + MainActivity.isAllowedWVLoad);
        // If WebView loading is allowed, trigger it in the MainActivity.
        if (MainActivity.isAllowedWVLoad) {
            System.out.println("Alex : Called from animationEnd.");
            // If loading was not allowed yet, the code that later allows it has to start the load
            // itself.
            activity.startWebViewLoad();
        }
    }
}

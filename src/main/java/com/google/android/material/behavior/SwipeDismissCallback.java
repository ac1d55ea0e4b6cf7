package com.google.android.material.behavior;

import android.view.View;

import viewactions.SwipeDismissPredicate;
import views.ViewHelper;

/**
 * Callback class for swipe-to-dismiss behavior.
 *
 * This class determines whether a view should be dismissed using a swipe gesture.
 * It uses a {@link SwipeDismissBehavior} to handle the swipe direction and view movement.
 */
public final class SwipeDismissCallback implements SwipeDismissPredicate {
    public final SwipeDismissBehavior behavior; // Holds reference to the SwipeDismissBehavior

    /**
     * Determines if the given view should be dismissed.
     *
     * @param view The view to be evaluated for dismissal.
     * @return {@code true} if the view is dismissed, {@code false} otherwise.
     */
    @Override
    public boolean dismissView(View view) {
        // Only a view the behavior accepts for swiping is moved and faded; otherwise it is left
        // untouched and false is returned.
        boolean shouldDismiss = behavior.canSwipeDismissView(view);
        if (shouldDismiss) {
            boolean isRtl = ViewHelper.LayoutApi.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL; // Check if layout direction is RTL
            int swipeDirection = behavior.swipeDirection; // Get swipe direction from behavior
            // Start to end moves the view left only in right-to-left layouts, end to start only in
            // left-to-right ones; any other direction moves the view to the right.
            boolean swipeToStart = (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END && isRtl)
                    || (swipeDirection == SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START && !isRtl);

            int viewWidth = view.getWidth();
            // A full width shift, e.g. 300 px wide gives -300 or +300, moves the view fully off
            // its own bounds.
            int offset = swipeToStart ? -viewWidth : viewWidth; // Offset view in swipe direction

            view.offsetLeftAndRight(offset); // Move view left or right based on swipe direction
            // Alpha 0 hides the view while leaving it in the layout.
            view.setAlpha(0); // Hide view after dismissal
        }
        return shouldDismiss; // Return dismissal status
    }

    /**
     * Constructor to initialize the SwipeDismissCallback with a given behavior.
     *
     * @param behavior The SwipeDismissBehavior handling the gesture.
     */
    public SwipeDismissCallback(SwipeDismissBehavior behavior) {
        this.behavior = behavior;
    }
}

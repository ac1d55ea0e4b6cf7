/*
 * Checks where a swipe-dismissed view goes. A helper builds a 300 px view with a forced layout
 * direction, dismisses it through a callback wrapping a behavior set to one swipe direction, and
 * reports the new left edge. A second test shows that a behavior refusing the view leaves it in
 * place and opaque.
 */
package com.google.android.material.behavior;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SwipeDismissCallbackTest {

    /** Dismisses a 300 px wide view and returns where it went. */
    private static int dismissedLeft(int swipeDirection, int layoutDirection) {
        // Overriding getLayoutDirection lets each case choose LTR or RTL without a parent or
        // locale behind the view.
        View view = new View(RuntimeEnvironment.getApplication()) {
            @Override
            public int getLayoutDirection() {
                return layoutDirection;
            }
        };
        // A 0 to 300 layout sets the width the view is moved by, so a dismissed view ends at left
        // 300 or -300.
        view.layout(0, 0, 300, 50);
        SwipeDismissBehavior<View> behavior = new SwipeDismissBehavior<>();
        behavior.setSwipeDirection(swipeDirection);
        assertTrue(new SwipeDismissCallback(behavior).dismissView(view));
        // Alpha 0 shows the view was faded out as well as moved.
        assertEquals(0f, view.getAlpha(), 0f);
        return view.getLeft();
    }

    @Test
    public void viewMovesOffTowardTheSwipeDirectionForTheLayoutDirection() {
        // START_TO_END sends the view right (left 300) in LTR but left (-300) in RTL; the
        // END_TO_START cases below are the mirror image.
        assertEquals(300, dismissedLeft(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_LTR));
        assertEquals(-300, dismissedLeft(SwipeDismissBehavior.SWIPE_DIRECTION_START_TO_END, View.LAYOUT_DIRECTION_RTL));
        assertEquals(-300, dismissedLeft(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_LTR));
        assertEquals(300, dismissedLeft(SwipeDismissBehavior.SWIPE_DIRECTION_END_TO_START, View.LAYOUT_DIRECTION_RTL));
        // SWIPE_DIRECTION_ANY in RTL still ends at +300.
        assertEquals(300, dismissedLeft(SwipeDismissBehavior.SWIPE_DIRECTION_ANY, View.LAYOUT_DIRECTION_RTL));
    }

    @Test
    public void viewThatTheBehaviorRefusesStaysUntouched() {
        View view = new View(RuntimeEnvironment.getApplication());
        view.layout(0, 0, 300, 50);
        SwipeDismissBehavior<View> refusing = new SwipeDismissBehavior<View>() {
            @Override
            public boolean canSwipeDismissView(View child) {
                return false;
            }
        };
        // A false result comes with no move and no fade, as the next two checks show.
        assertFalse(new SwipeDismissCallback(refusing).dismissView(view));
        assertEquals(0, view.getLeft());
        assertEquals(1f, view.getAlpha(), 0f);
    }
}

package views;

import android.view.View;

/**
 * View helpers.
 */
public final class ViewHelper {

    /**
     * Layout queries.
     */
    public static final class LayoutApi {

        /**
         * The layout direction of the view: 0 left to right, 1 right to left.
         */
        public static int getLayoutDirection(View view) {
            // View.LAYOUT_DIRECTION_LTR is 0 and LAYOUT_DIRECTION_RTL is 1, which are the values
            // named above.
            return view.getLayoutDirection();
        }
    }
}

package viewactions;

import android.view.View;

/**
 * Decides and performs the dismissal of a swiped view.
 */
public interface SwipeDismissPredicate {
    /**
     * One call both decides and acts; the boolean carries the decision.
     */
    boolean dismissView(View view);
}

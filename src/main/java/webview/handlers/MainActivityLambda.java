package webview.handlers;

import android.view.View;

import com.evrodex.MainActivity;

import functions.ValueAction;
import units.UnitValue;

/**
 * Action selected by {@code kind}:
 * 0 stores the given view in the MainActivity, adds it to the top container and shows the
 * container; any other value stores the given string as the camera input of the activity
 * that owns the file chooser client.
 */
public final class MainActivityLambda implements ValueAction {
    public final Object target;
    public final int kind;

    /**
     * The meaning of target depends on kind: a MainActivity for 0, a FileChooserClient for any
     * other value.
     */
    public MainActivityLambda(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public Object invoke(Object value) {
      switch(kind) {
        case 0: {
        // The view is recorded as insertedView, and the insets handler hides or restores the
        // containers only while this is set.
        View view = (View) value;
        ((MainActivity)target).insertedView = view;
        ((MainActivity)target).topContainer.addView(view);
        ((MainActivity)target).topContainer.setVisibility(View.VISIBLE);
        return null;
      }
      default: {
            MainActivity.FileChooserClient client = (MainActivity.FileChooserClient) target;
            String input = (String) value;
            // The stored input is what the camera launcher receives once permission is granted.
            client.activity.cameraInput = input;
            // This branch returns the unit value, and the kind 0 branch returns null.
            return UnitValue.INSTANCE;
      }
    }
    }

}

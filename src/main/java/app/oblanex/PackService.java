package app.oblanex;

import android.content.Context;

/**
 * The asset pack service of an app.
 */
public final class PackService {
    public final Context context;
    public final PackConfig config;

    /**
     * Keeps both values as given; neither is checked for null here.
     */
    public PackService(Context context, PackConfig config) {
        this.context = context;
        this.config = config;
    }
}

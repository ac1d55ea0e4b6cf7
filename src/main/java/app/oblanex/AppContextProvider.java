/*
 * Holds one Android Context and hands the same object out unchanged, through getContext() to typed
 * callers and through get() to code that asks a ValueProvider.
 */
package app.oblanex;

import android.content.Context;

import di.ValueProvider;

/**
 * Provides the application context.
 */
public final class AppContextProvider implements ValueProvider {
    public final Context context;

    public AppContextProvider(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    @Override
    public Object get() {
        return context;
    }
}

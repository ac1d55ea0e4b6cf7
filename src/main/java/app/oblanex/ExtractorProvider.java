/*
 * Builds one of three values on each get call, chosen by the kind fixed at construction. Kind 0
 * makes a new PackService from an app context and the PackConfig from secondProvider. Kind 1 makes
 * a new PackServiceWrapper around firstProvider's PackService and a lazy value over
 * secondProvider. Any other kind enables two extraction service components in the app's own
 * package and then returns firstProvider's ExtractionHandler.
 */
package app.oblanex;

import android.content.ComponentName;
import android.content.Context;

import utils.AppUtils;
import di.Caching;
import di.ComponentEnabler;
import di.LazyValue;
import di.ValueProvider;

public final class ExtractorProvider implements ValueProvider {
    public final ValueProvider firstProvider;
    public final ValueProvider secondProvider;

    @Override
    public final Object get() {
        switch (kind) {
            case 0:
                // Kind 0 requires firstProvider to be an AppContextProvider, or the cast throws
                // ClassCastException.
                Context context = ((AppContextProvider) this.firstProvider).getContext();
                return new PackService(context, (PackConfig) this.secondProvider.get());
            case 1:
                PackService service = (PackService) this.firstProvider.get();
                LazyValue lazyValue = Caching.lazyOf(this.secondProvider);
                return new PackServiceWrapper(service, lazyValue);
            default:
                ExtractionHandler handler = (ExtractionHandler) this.firstProvider.get();
                // In the default branch the provider roles swap, so secondProvider must be the
                // AppContextProvider here or the cast throws ClassCastException.
                Context appContext = ((AppContextProvider) this.secondProvider).getContext();
                ComponentEnabler.enable(appContext.getPackageManager(),
                        new ComponentName(appContext.getPackageName(), "com.google.android.play.core.oblanex.AssetPackExtractionService"));
                ComponentEnabler.enable(appContext.getPackageManager(),
                        new ComponentName(appContext.getPackageName(), "com.google.android.play.core.oblanex.ExtractionForegroundService"));
                AppUtils.requireNonNull(handler);
                return handler;
        }
    }

    public ExtractorProvider(ValueProvider firstProvider, ValueProvider secondProvider, int kind) {
        this.kind = kind;
        this.firstProvider = firstProvider;
        this.secondProvider = secondProvider;
    }

    /**
     * Set once by the constructor and read on every get call; every value other than 0 and 1 takes
     * the default branch.
     */
    public final int kind;
}

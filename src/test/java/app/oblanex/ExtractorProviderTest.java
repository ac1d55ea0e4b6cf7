/*
 * Checks the branches of ExtractorProvider.get by kind: 0 builds a PackService from a context and
 * a config, 1 wraps a given service with a lazily computed value, and kinds 2 and 5 here return
 * the provided object after enabling two extraction components, failing on null.
 */
package app.oblanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import di.ValueProvider;

@RunWith(RobolectricTestRunner.class)
public class ExtractorProviderTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void kindZeroMakesThePackServiceFromTheContextAndConfig() {
        PackConfig config = new PackConfig();
        PackService service = (PackService) new ExtractorProvider(new AppContextProvider(app), () -> config, 0).get();
        assertSame(app, service.context);
        assertSame(config, service.config);
    }

    @Test
    public void kindOneWrapsTheServiceWithAValueAskedForOnce() {
        PackService service = new PackService(app, new PackConfig());
        int[] asked = {0};
        // Counts each call so the test can see when and how often the wrapped value is computed.
        ValueProvider counting = () -> ++asked[0];
        PackServiceWrapper wrapper = (PackServiceWrapper) new ExtractorProvider(() -> service, counting, 1).get();
        assertSame(service, wrapper.service);
        // Nothing is computed while the wrapper is built; the first get asks once and the second
        // reuses the cached 1.
        assertEquals(0, asked[0]);
        assertEquals(1, wrapper.lazyValue.get());
        assertEquals(1, wrapper.lazyValue.get());
        assertEquals(1, asked[0]);
    }

    @Test
    public void otherKindsEnableBothExtractionComponentsAndRefuseANullHandler() {
        ExtractionHandler handler = new ExtractionHandler();
        assertSame(handler, new ExtractorProvider(() -> handler, new AppContextProvider(app), 2).get());
        // Both components are looked up by full class name under the app's package and must have
        // been switched to enabled.
        for (String name : new String[] {"AssetPackExtractionService", "ExtractionForegroundService"}) {
            ComponentName component = new ComponentName(app.getPackageName(), "com.google.android.play.core.oblanex." + name);
            assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, app.getPackageManager().getComponentEnabledSetting(component));
        }
        // A null from the provider fails with the message used for non-nullable provider methods,
        // whose exact text is asserted.
        NullPointerException e = assertThrows(NullPointerException.class,
                () -> new ExtractorProvider(() -> null, new AppContextProvider(app), 5).get());
        assertEquals("Cannot return null from a non-@Nullable @Provides method", e.getMessage());
    }
}

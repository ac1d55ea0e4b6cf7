package app.oblanex;

import di.LazyValue;

/**
 * Wraps the asset pack service together with a value that is made on first use.
 */
public final class PackServiceWrapper {
    public final PackService service;
    public final LazyValue lazyValue;

    /**
     * The lazy value is stored unread, so nothing is made on construction.
     */
    public PackServiceWrapper(PackService service, LazyValue lazyValue) {
        this.service = service;
        this.lazyValue = lazyValue;
    }
}

package sync;

import app.config.AppConfigCache;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

import service.ServiceFactory;

/**
 * Stand-in for the app-store billing connection (the store's billing service is a host of its own
 * that this tree does not hold): it starts without a store, owns no purchases and answers unpaid.
 * Screens that listen to it unregister when they close.
 */
public final class SyncCoordinator {
    public final ServiceFactory services;
    public final AppConfigCache configCache;
    public final Billing billing = new Billing();
    public final Set<Object> listeners = Collections.newSetFromMap(new WeakHashMap<>());

    public SyncCoordinator(ServiceFactory services, AppConfigCache configCache) {
        this.services = services;
        this.configCache = configCache;
    }

    public void unregister(Object listener) {
        listeners.remove(listener);
    }

    /** The store connection: no store is reached here, so nothing is ever owned. */
    public static final class Billing {
        public boolean started;

        public void start() {
            started = true;
        }
    }
}

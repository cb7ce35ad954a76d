package app.api;

import ir.galvemex.app.data.api.GalveMexApi;

import app.session.SecureSessionStore;

import service.ServiceFactory;

public final class ApiClients {
    public final GalveMexApi primaryApi;
    public final GalveMexApi secondaryApi;
    public final SecureSessionStore helper;

    /**
     * The primary client carries the session; the secondary one has the short timeouts.
     */
    public ApiClients(ServiceFactory application, SecureSessionStore sessionStore) {
        this.primaryApi = application.authApi;
        this.secondaryApi = application.fastApi;
        this.helper = sessionStore;
    }
}

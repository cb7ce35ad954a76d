package app.api;

import be.a0_2;

import ir.galvemex.app.data.api.GalveMexApi;

import app.session.SecureSessionStore;

public final class ApiClients {
    public final GalveMexApi primaryApi;
    public final GalveMexApi secondaryApi;
    public final SecureSessionStore helper;

    /**
     * Both API fields are cast from the given object's n and o, so a value of another type throws
     * ClassCastException.
     */
    public ApiClients(a0_2 application, SecureSessionStore sessionStore) {
        this.primaryApi = (GalveMexApi) application.n;
        this.secondaryApi = (GalveMexApi) application.o;
        this.helper = sessionStore;
    }
}

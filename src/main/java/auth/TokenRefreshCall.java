package auth;

import java.util.concurrent.Callable;

import repository.ApiRepository;

import service.ServiceFactory;

/**
 * Refreshes the session on the calling (background) thread and returns the new access token. The
 * game hub runs it when the server says the session is no longer accepted, then restarts the
 * connection with the new token. Kind 1 forces the refresh even while the stored token still looks
 * valid; any other kind keeps a valid token.
 */
public final class TokenRefreshCall implements Callable<String> {
    public final ServiceFactory services;
    public final int kind;

    public TokenRefreshCall(ServiceFactory services, int kind) {
        this.services = services;
        this.kind = kind;
    }

    @Override
    public String call() throws Exception {
        return ApiRepository.refreshToken(services.repository, services.sessionStore.getAccessToken(), kind == 1);
    }
}

package repository;

import app.session.SecureSessionStore;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.io.IOException;

import retrofit2.Response;

/**
 * Refreshes the session through the client without the session (so the refresh itself never meets
 * the authenticator) and saves the new tokens.
 */
public final class ApiRepository {
    public final SecureSessionStore sessionStore;
    public final GalveMexApi api;

    public ApiRepository(SecureSessionStore sessionStore, GalveMexApi api) {
        this.sessionStore = sessionStore;
        this.api = api;
    }

    /**
     * Returns a fresh access token. A token that differs from the stale one was refreshed by
     * another request meanwhile and is returned as it is; without force a still valid token is
     * kept. A refresh the server rejects ends the session.
     */
    public static String refreshToken(ApiRepository repository, String staleAccess, boolean force) throws IOException {
        synchronized (repository) {
            SecureSessionStore store = repository.sessionStore;
            String current = store.getAccessToken();
            if (current != null && !current.equals(staleAccess)) {
                return current;
            }
            if (!force && current != null && store.hasValidAccess()) {
                return current;
            }
            String refresh = store.getRefreshToken();
            if (refresh == null) {
                throw new IOException("No refresh token.");
            }
            ApiModels.RefreshRequest request = new ApiModels.RefreshRequest();
            request.refreshToken = refresh;
            request.deviceId = store.deviceId;
            Response<ApiModels.ApiEnvelope<ApiModels.TokenResponse>> response = repository.api.refresh(request).execute();
            ApiModels.ApiEnvelope<ApiModels.TokenResponse> body = response.body();
            if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null
                    || body.data.accessToken == null) {
                if (response.code() == 400 || response.code() == 401 || response.code() == 403) {
                    store.clearSession();
                }
                throw new IOException("Session refresh failed: HTTP " + response.code());
            }
            store.saveSession(body.data);
            return body.data.accessToken;
        }
    }
}

/*
 * Answers a 401 from the session client: on the first 401 only, it takes the bearer token from the
 * failed request, has ApiRepository force a session refresh, and returns the same request with the
 * new token. A null return hands the 401 back to the caller.
 */
package auth;

import java.io.IOException;

import okhttp3.Authenticator;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.Route;

import repository.ApiRepository;

/**
 * The session client's authenticator: a 401 refreshes the session once and retries the request
 * with the new access token.
 */
public final class AuthHandler implements Authenticator {
  public final ApiRepository payload;

  public AuthHandler(ApiRepository payload) {
    this.payload = payload;
  }

  @Override
  public Request authenticate(Route route, Response response) {
    int attempts = 1;
    Response prior = response;

    // Counts the responses in the chain. A first 401 gives 1; any earlier response gives 2 or
    // more, which ends the retries here.
    while ((prior = prior.priorResponse()) != null) {
      attempts++;
    }
    if (attempts >= 2) return null;
    String authorization = response.request().header("Authorization");
    String refreshToken = null;
    if (authorization != null && authorization.startsWith("Bearer ")) {
      // Drops the 7-character "Bearer " prefix. A missing or different header passes null to the
      // refresh.
      refreshToken = authorization.substring(7);
    }
    try {
      String newToken = ApiRepository.refreshToken(payload, refreshToken, true);
      Request.Builder newRequest = response.request().newBuilder();
      newRequest.header("Authorization", "Bearer " + newToken);
      return newRequest.build();
    } catch (IOException e) {
      return null;
    }
  }
}

package ui.games;

import retrofit2.Call;

import http.ApiCallback;
import http.ApiResponse;

/**
 * Ignores both success and failure. Use it where a request is sent only for its side effect.
 */
public final class NoOpCallback implements ApiCallback {
    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // không cần xử lý
    }

    @Override
    public final void onResponse(Call call, ApiResponse response) {
        // không cần xử lý
    }
}

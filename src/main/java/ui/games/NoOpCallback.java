package ui.games;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Ignores both success and failure. Use it where a request is sent only for its side effect.
 */
public final class NoOpCallback implements Callback {
    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // không cần xử lý
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // không cần xử lý
    }
}

/*
 * Adapts a Retrofit callback to a single TaskRunnable that runs whichever way the call ends, so
 * the caller learns only that the request finished, not how.
 */
package push;

import app.audio.TaskRunnable;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CompletionCallback implements Callback {
    public final TaskRunnable action;

    public CompletionCallback(TaskRunnable action) {
        this.action = action;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        action.run();
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        action.run();
    }
}

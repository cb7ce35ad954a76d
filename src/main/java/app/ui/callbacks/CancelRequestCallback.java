package app.ui.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import retrofit2.Call;

/**
 * Callback for answering a pending request: reloads the game on success when asked to,
 * otherwise reports the outcome.
 */
public final class CancelRequestCallback implements Callback {

    public final OnlineGameActivity activity;
    public final boolean            leaveOnSuccess;

    public CancelRequestCallback(OnlineGameActivity activity, boolean leaveOnSuccess) {
        this.activity       = activity;
        this.leaveOnSuccess = leaveOnSuccess;
    }

    @Override public void onResponse(Call call, Response response) {
        // The request panel is hidden on every reply, whatever the outcome.
        activity.hideRequestPanel();
        // The game reloads only when leaveOnSuccess is set and response.isSuccessful() holds; otherwise a
        // passing check shows one toast and a failing check another.
        if (response.isSuccessful() && leaveOnSuccess) activity.loadGameFromServer();
        else if (response.isSuccessful()) activity.showToast("\u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0628\u0627\u0632\u06af\u0634\u062a \u0631\u062f \u0634\u062f.");
        else activity.showToast("\u067e\u0627\u0633\u062e \u0628\u0647 \u062f\u0631\u062e\u0648\u0627\u0633\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f.");
    }
    @Override public void onFailure(Call call, Throwable t) {
        // With no reply, the panel was never hidden here and no reload happens.
        activity.showToast("\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.");
    }
}

/*
 * Completes the invite-accept request started from the invitation screen. The loading state is
 * turned off on every outcome. On success, any returned tokens are saved as the session and a
 * push-token fetch starts. The game screen then opens with the returned game id, and the
 * invitation screen closes. Failures show a snackbar on the screen's root view.
 */
package app.ui.callbacks;

import com.google.android.material.snackbar.Snackbar;
import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;

import androidx.core.widget.NestedScrollView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.InvitationActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import push.PushRegistration;
import retrofit2.Call;

/** Saves session, opens the game on success; shows error snackbar otherwise. */
public final class InviteAcceptCallback implements Callback {

    public final InvitationActivity activity;

    public InviteAcceptCallback(InvitationActivity activity) { this.activity = activity; }

    @Override
    public void onResponse(Call call, Response response) {
        activity.setLoading(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        if (response.isSuccessful() && envelope != null && envelope.succeeded && envelope.data != null) {
            // Tokens may be absent; the stored session is then left as it is and no push
            // registration runs.
            if (((ApiModels.InviteAcceptResult) envelope.data).tokens != null) {
                activity.application.themeStore.saveSession(((ApiModels.InviteAcceptResult) envelope.data).tokens);
                PushRegistration.fetchPushToken(activity);
            }
            // With FLAG_ACTIVITY_CLEAR_TOP, if a game screen is already in the task, the
            // activities above it are closed instead of stacking another screen on top.
            activity.startActivity(OnlineGameActivity.createIntent(activity, ((ApiModels.InviteAcceptResult) envelope.data).gameId)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            activity.finish();
        } else {
            // A duration of 0 equals Snackbar.LENGTH_LONG.
            Snackbar.make((NestedScrollView) activity.binding.root,
                    ApiModels.serverMessage(response, "\u067e\u0630\u06cc\u0631\u0634 \u062f\u0639\u0648\u062a \u0627\u0646\u062c\u0627\u0645 \u0646\u0634\u062f."), 0).show();
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        activity.setLoading(false);
        Snackbar.make((NestedScrollView) activity.binding.root,
                "\u0627\u0631\u062a\u0628\u0627\u0637 \u0628\u0627 \u0633\u0631\u0648\u0631 \u0628\u0631\u0642\u0631\u0627\u0631 \u0646\u0634\u062f.", 0).show();
    }
}

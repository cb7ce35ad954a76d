/*
 * Handles one poll of a quick invite's status and schedules the next one. A game id that is not
 * blank opens the online game and closes this screen. A status other than Waiting, or an HTTP 404
 * or 410, ends the invite. Any other outcome reposts the activity's poll runnable while polling is
 * on.
 */
package quickplay.callbacks;

import retrofit2.Callback;
import retrofit2.Response;
import android.content.Intent;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;

import retrofit2.Call;


public final class InviteStatusCallback implements Callback {
    public final QuickPlayActivity activity;

    public InviteStatusCallback(QuickPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response result) {
        QuickPlayActivity activity = this.activity;
        // Cleared before anything else so the poll runnable may issue the next request.
        activity.statusRequestInFlight = false;
        ApiModels.ApiEnvelope env = (ApiModels.ApiEnvelope) result.body();
        if (result.isSuccessful() && env != null && env.succeeded && env.data != null) {
            String gameId = ((ApiModels.InviteStatus) env.data).gameId;
            if (gameId != null) {
                // any non-whitespace code point means a game has been started
                for (int i = 0; i < gameId.length(); i += Character.charCount(gameId.codePointAt(i))) {
                    if (!Character.isWhitespace(gameId.codePointAt(i))) {
                        String gameId2 = ((ApiModels.InviteStatus) env.data).gameId;
                        activity.stopPolling();
                        // CLEAR_TOP removes activities above an existing game screen instead of
                        // stacking another one.
                        activity.startActivity(OnlineGameActivity.createIntent(activity, gameId2).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                        activity.finish();
                        return;
                    }
                }
            }
            // Status is compared ignoring case, so "waiting" also keeps polling; any other value
            // clears the token and returns before the repost below, so no further poll is
            // scheduled from here.
            if (!"Waiting".equalsIgnoreCase(((ApiModels.InviteStatus) env.data).status)) {
                activity.binding.inviteStatusText.setText("این دعوت دیگر فعال نیست.");
                activity.inviteToken = null;
                return;
            }
        } else {
            int httpStatusCode = result.code();
            // Only these two codes mean the invite is gone; other HTTP errors, such as 500, fall
            // through and are retried.
            if (httpStatusCode == 404 || httpStatusCode == 410) {
                activity.binding.inviteStatusText.setText("این دعوت دیگر فعال نیست.");
                activity.stopPolling();
                return;
            }
        }
        // Repost only while the polling flag is set, so a call to stopPolling in the meantime ends
        // the loop.
        if (activity.polling) {
            activity.handler.postDelayed(activity.pollRunnable, 1800L);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable error) {
        QuickPlayActivity activity = this.activity;
        activity.statusRequestInFlight = false;
        if (activity.polling) {
            // After a network failure the retry waits 2800 ms instead of the 1800 ms used after a
            // reply.
            activity.handler.postDelayed(activity.pollRunnable, 2800L);
        }
    }
}

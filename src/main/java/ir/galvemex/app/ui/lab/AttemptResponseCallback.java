/*
 * Handles the server's reply to a practice move sent from DecisionPracticeActivity. Both callbacks
 * first compare the requestId captured when the call was queued with activity.generation and drop
 * replies for a position that has since changed. A failed call, or an envelope without successful
 * data, restores the board and shows a Snackbar. A valid result updates the stored position
 * status, the footer, the hint and the board. After a wrong move it also schedules a reset 650 ms
 * later.
 */
package ir.galvemex.app.ui.lab;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Holds the activity and the generation value that was current when the attempt was sent.
 */
public final class AttemptResponseCallback implements Callback {
    public final DecisionPracticeActivity activity;
    public final int requestId;

    public AttemptResponseCallback(DecisionPracticeActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        DecisionPracticeActivity activity = this.activity;
        // Ignore responses for a position that is no longer shown.
        if (this.requestId != activity.generation) {
            return;
        }
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        // Any of four conditions counts as a failure: a non-2xx HTTP status, no body, succeeded
        // set to false, or null data. restoreBoard then puts the board back so the move can be
        // tried again.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            DecisionPracticeActivity.restoreBoard(activity);
            Snackbar.make(activity.binding.scrollView, ApiModels.serverMessage(response, "ثبت تمرین انجام نشد."), Snackbar.LENGTH_LONG).show();
            return;
        }
        // Busy is cleared only on this success path, before the result is written into the shared
        // position list and the views.
        activity.setBusy(false);
        ApiModels.DecisionAttemptResult result = (ApiModels.DecisionAttemptResult) body.data;
        ((ApiModels.DecisionPosition) activity.positions.get(activity.positionIndex)).status = result.status;
        ((MaterialCardView) activity.binding.footerView).setVisibility(0);
        // 8 is View.GONE and 0 is View.VISIBLE, so the reset button shows only after a wrong move.
        activity.binding.resetButton.setVisibility(result.success ? 8 : 0);
        activity.binding.hintText.setText(result.success ? "آفرین، تصمیم درست بود" : "یک\u200cبار دیگر نگاه کن");
        if (result.success) {
            // With SAN present the move reads as SAN followed by UCI in brackets, for example "Nf3
            // (g1f3)". With blank SAN it is just the UCI string.
            String move = DecisionPracticeActivity.isBlank(result.bestMoveSan) ? result.bestMoveUci : result.bestMoveSan + " (" + result.bestMoveUci + ")";
            activity.binding.labelTwo.setText("حرکت درست: " + move + (DecisionPracticeActivity.isBlank(result.bestLineSan) ? "" : "\nخط پیشنهادی: " + result.bestLineSan));
            if (!DecisionPracticeActivity.isBlank(result.fenAfterCandidate)) {
                activity.binding.boardView.setFen(result.fenAfterCandidate);
            }
            // Both the arrow and the last-move mark use the move held by the activity, not one
            // from the result. Disabling the board stops further input on a solved position.
            activity.binding.boardView.setCorrectArrow(activity.correctMove);
            activity.binding.boardView.setLastMove(activity.correctMove);
            activity.binding.boardView.setEnabled(false);
        } else {
            activity.binding.labelTwo.setText("پاسخ هنوز پنهان است. دوباره تلاش کن یا «نمایش پاسخ» را بزن.");
            activity.binding.boardView.setCorrectArrow(null);
            // Action 1 of the runnable checks the generation again after 650 ms. It resets only if
            // the user is still on this position.
            activity.handler.postDelayed(new DecisionPracticeRunnable(activity, activity.generation, 1), 650L);
        }
        // Statuses are compared ignoring case, and any other value, including null, shows the
        // third label.
        activity.binding.valueText.setText("Mastered".equalsIgnoreCase(result.status) ? "مسلط" : "Practicing".equalsIgnoreCase(result.status) ? "در تمرین" : "جدید");
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        DecisionPracticeActivity activity = this.activity;
        // Same stale-reply check as in onResponse.
        if (this.requestId != activity.generation) {
            return;
        }
        DecisionPracticeActivity.restoreBoard(activity);
        Snackbar.make(activity.binding.scrollView, "ارتباط با سرور برقرار نشد.", Snackbar.LENGTH_LONG).show();
    }
}

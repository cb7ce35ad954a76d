package ir.galvemex.app.ui.lab;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;

import ve.p0_2;

/**
 * Applies the server's verdict on a played move. Both paths first drop replies whose generation is
 * no longer current.
 */
public final class AttemptResponseCallback implements ve.f_2 {
    public final DecisionPracticeActivity activity;
    public final int requestId;

    public AttemptResponseCallback(DecisionPracticeActivity activity, int requestId) {
        this.activity = activity;
        this.requestId = requestId;
    }

    @Override
    public final void q(Call call, p0_2 response) {
        DecisionPracticeActivity activity = this.activity;
        // Ignore responses for a position that is no longer shown.
        if (this.requestId != activity.generation) {
            return;
        }
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.b;
        // An unsuccessful HTTP status, a missing body, a failed envelope or null data all count as
        // failure.
        if (!response.a.c() || body == null || !body.succeeded || body.data == null) {
            DecisionPracticeActivity.resetBoard(activity);
            s7.j_2.h(activity.binding.root, ApiModels.serverMessage(response, "ثبت تمرین انجام نشد."), 0).k();
            return;
        }
        activity.setBusy(false);
        ApiModels.DecisionAttemptResult result = (ApiModels.DecisionAttemptResult) body.data;
        ((ApiModels.DecisionPosition) activity.positions.get(activity.positionIndex)).status = result.status;
        ((MaterialCardView) activity.binding.resultCard).setVisibility(0);
        // The reveal button appears only after a wrong attempt (0 visible, 8 gone).
        activity.binding.revealButton.setVisibility(result.success ? 8 : 0);
        activity.binding.resultTitle.setText(result.success ? "آفرین، تصمیم درست بود" : "یک\u200cبار دیگر نگاه کن");
        if (result.success) {
            // Uses the UCI move alone when SAN is blank, otherwise both, e.g. "Nf3 (g1f3)".
            String move = DecisionPracticeActivity.isBlank(result.bestMoveSan) ? result.bestMoveUci : result.bestMoveSan + " (" + result.bestMoveUci + ")";
            activity.binding.resultDetail.setText("حرکت درست: " + move + (DecisionPracticeActivity.isBlank(result.bestLineSan) ? "" : "\nخط پیشنهادی: " + result.bestLineSan));
            // Without a returned FEN the board keeps its current position.
            if (!DecisionPracticeActivity.isBlank(result.fenAfterCandidate)) {
                activity.binding.board.setFen(result.fenAfterCandidate);
            }
            activity.binding.board.setCorrectArrow(activity.correctMove);
            activity.binding.board.setLastMove(activity.correctMove);
            activity.binding.board.setEnabled(false);
        } else {
            activity.binding.resultDetail.setText("پاسخ هنوز پنهان است. دوباره تلاش کن یا «نمایش پاسخ» را بزن.");
            activity.binding.board.setCorrectArrow(null);
            // Resets the board 650 ms later. The runnable carries this generation, so the reset is
            // dropped if the user has moved on.
            activity.handler.postDelayed(new DecisionPracticeRunnable(activity, activity.generation, 1), 650L);
        }
        activity.binding.statusText.setText("Mastered".equalsIgnoreCase(result.status) ? "مسلط" : "Practicing".equalsIgnoreCase(result.status) ? "در تمرین" : "جدید");
    }

    @Override
    public final void s(Call call, Throwable t) {
        DecisionPracticeActivity activity = this.activity;
        if (this.requestId != activity.generation) {
            return;
        }
        DecisionPracticeActivity.resetBoard(activity);
        s7.j_2.h(activity.binding.root, "ارتباط با سرور برقرار نشد.", 0).k();
    }
}

/*
 * Handles the server's answer to a reveal request from the practice screen. Replies whose
 * requestId no longer matches activity.generation are ignored. A valid result fills the footer
 * with the accepted moves and any continuation. It then redraws the board at the position before
 * the played move, with arrows for the played and the best move.
 */
package ir.galvemex.app.ui.lab;

import android.text.TextUtils;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.data.model.ApiModels;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class RevealResponseCallback implements Callback {
    public final DecisionPracticeActivity activity;
    public final int requestId;

    public RevealResponseCallback(DecisionPracticeActivity activity, int requestId) {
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
        // Busy is cleared before the success check. A failed reply only shows a Snackbar and
        // leaves the board as it was.
        activity.setBusy(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body();
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            Snackbar.make(activity.binding.scrollView, ApiModels.serverMessage(response, "نمایش پاسخ انجام نشد."), Snackbar.LENGTH_LONG).show();
            return;
        }
        ApiModels.DecisionRevealResult result = (ApiModels.DecisionRevealResult) body.data;
        ((MaterialCardView) activity.binding.footerView).setVisibility(0);
        activity.binding.hintText.setText("پاسخ تمرین");
        List<String> list = result.acceptedMovesSan;
        // A null or empty list falls back to bestMoveSan. Otherwise the moves are joined with an
        // Arabic comma, so ["Nf3", "e4"] becomes "Nf3، e4".
        String join = list == null || list.isEmpty() ? result.bestMoveSan : TextUtils.join("، ", result.acceptedMovesSan);
        StringBuilder sb = new StringBuilder();
        sb.append("حرکت\u200cهای پذیرفته\u200cشده: ").append(join);
        // The continuation line is added only when bestLineSan is not blank.
        sb.append(DecisionPracticeActivity.isBlank(result.bestLineSan) ? "" : "\nادامه: " + result.bestLineSan);
        activity.binding.labelTwo.setText(sb.toString());
        // Going back to fenBefore lets both arrows start from the same position. The mistake arrow
        // marks the played move, and the correct arrow and last-move mark show bestMoveUci.
        activity.binding.boardView.setFen(activity.fenBefore);
        activity.binding.boardView.setMistakeArrow(activity.playedMove);
        activity.binding.boardView.setCorrectArrow(result.bestMoveUci);
        activity.binding.boardView.setLastMove(result.bestMoveUci);
        // Input is disabled once the answer has been shown.
        activity.binding.boardView.setEnabled(false);
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        DecisionPracticeActivity activity = this.activity;
        if (this.requestId != activity.generation) {
            return;
        }
        // Only busy is cleared on a network failure; the board is not restored here.
        activity.setBusy(false);
        Snackbar.make(activity.binding.scrollView, "ارتباط با سرور برقرار نشد.", Snackbar.LENGTH_LONG).show();
    }
}

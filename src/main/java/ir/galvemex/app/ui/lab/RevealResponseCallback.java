package ir.galvemex.app.ui.lab;

import android.text.TextUtils;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.data.model.ApiModels;

import java.util.List;

import retrofit2.Call;

import ve.p0_2;

public final class RevealResponseCallback implements ve.f_2 {
    public final DecisionPracticeActivity activity;
    public final int requestId;

    public RevealResponseCallback(DecisionPracticeActivity activity, int requestId) {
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
        // Busy is cleared before the body is checked, so it ends on every reply to this request,
        // good or bad.
        activity.setBusy(false);
        ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.b;
        if (!response.a.c() || body == null || !body.succeeded || body.data == null) {
            s7.j_2.h(activity.binding.root, ApiModels.serverMessage(response, "نمایش پاسخ انجام نشد."), 0).k();
            return;
        }
        ApiModels.DecisionRevealResult result = (ApiModels.DecisionRevealResult) body.data;
        ((MaterialCardView) activity.binding.resultCard).setVisibility(0);
        activity.binding.resultTitle.setText("پاسخ تمرین");
        List<String> list = result.acceptedMovesSan;
        // A null or empty accepted list falls back to the single best SAN move.
        String join = list == null || list.isEmpty() ? result.bestMoveSan : TextUtils.join("، ", result.acceptedMovesSan);
        StringBuilder sb = new StringBuilder();
        sb.append("حرکت\u200cهای پذیرفته\u200cشده: ").append(join);
        sb.append(DecisionPracticeActivity.isBlank(result.bestLineSan) ? "" : "\nادامه: " + result.bestLineSan);
        activity.binding.resultDetail.setText(sb.toString());
        // The board returns to the position before the mistake so both the mistake arrow and the
        // correct arrow are drawn on it. Input is then disabled.
        activity.binding.board.setFen(activity.fenBefore);
        activity.binding.board.setMistakeArrow(activity.mistakeMove);
        activity.binding.board.setCorrectArrow(result.bestMoveUci);
        activity.binding.board.setLastMove(result.bestMoveUci);
        activity.binding.board.setEnabled(false);
    }

    @Override
    public final void s(Call call, Throwable t) {
        DecisionPracticeActivity activity = this.activity;
        if (this.requestId != activity.generation) {
            return;
        }
        // A transport failure also releases busy, so reveal can be requested again.
        activity.setBusy(false);
        s7.j_2.h(activity.binding.root, "ارتباط با سرور برقرار نشد.", 0).k();
    }
}

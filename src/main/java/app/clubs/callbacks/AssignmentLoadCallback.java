/*
 * Retrofit callback that fills the assignment editor form from a fetched assignment. It turns each
 * received question and option into the upsert request objects held in the editor's questions
 * list, then refreshes the due label and the question list. The form is filled only when the
 * envelope succeeds and its details say canManage. HTTP errors, envelope errors and network
 * failures all re-enable the buttons and show a long Snackbar.
 */
package app.clubs.callbacks;

import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import ir.galvemex.app.R;

import java.time.Instant;
import java.time.ZoneId;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class AssignmentLoadCallback implements Callback {
    public final ClubAssignmentEditorActivity activity;
    public AssignmentLoadCallback(ClubAssignmentEditorActivity activity) { this.activity = activity; }
    /**
     * The body is cast to ApiEnvelope and its data to ClubAssignmentDetails without type checks,
     * so this callback must only be attached to a call that returns those types. An assignment the
     * user cannot manage falls through to the same error Snackbar as an HTTP error, and the form
     * stays unfilled.
     */
    @Override public void onResponse(Call call, Response response) {
        ClubAssignmentEditorActivity self = activity;
        // Buttons are re-enabled before branching, so both paths leave the form usable. rowVersion
        // is kept for the next save. A null time limit shows as an empty field. An unparseable due
        // date keeps the previous dueAt. Questions are cleared first so a reload cannot
        // duplicate them. A null isCorrect becomes false.
        self.setButtonsEnabled(true); ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body(); if (response.isSuccessful() && body != null && body.succeeded && body.data != null && ((ApiModels.ClubAssignmentDetails) body.data).canManage) { ApiModels.ClubAssignmentDetails d = (ApiModels.ClubAssignmentDetails) body.data; self.rowVersion = d.rowVersion; ((TextInputEditText) self.binding.title).setText(d.title); ((TextInputEditText) self.binding.sessionTitle).setText(d.sessionTitle); self.binding.instructions.setText(d.instructions); ((TextInputEditText) self.binding.timeLimit).setText(d.timeLimitMinutes == null ? "" : String.valueOf(d.timeLimitMinutes)); ((TextInputEditText) self.binding.passPercent).setText(String.valueOf(d.passPercent)); ((MaterialSwitch) self.binding.showAnswers).setChecked(d.showAnswersAfterDeadline); try { self.dueAt = Instant.parse(d.dueAtUtc).atZone(ZoneId.systemDefault()); } catch (Exception ignored) { } self.questions.clear(); for (ApiModels.ClubQuestion q : d.questions) { ApiModels.ClubQuestionUpsertRequest r = new ApiModels.ClubQuestionUpsertRequest(); r.type = q.type; r.prompt = q.prompt; r.answerExplanation = q.answerExplanation; r.skillArea = q.skillArea; r.difficultyLevel = q.difficultyLevel; r.points = q.points; r.allowsMultipleSelections = q.allowsMultipleSelections; r.fen = q.fen; r.solutionUci = q.solutionUci; r.boardMaxTries = q.boardMaxTries; for (ApiModels.ClubOption o : q.options) { ApiModels.ClubOptionUpsertRequest or = new ApiModels.ClubOptionUpsertRequest(); or.text = o.text; or.isCorrect = Boolean.TRUE.equals(o.isCorrect); r.options.add(or); } self.questions.add(r); } self.updateDueLabel(); self.renderQuestions(); return; }
        // Reached for a non-2xx status, a null body, succeeded false, null data or canManage
        // false. serverMessage receives the response together with a fallback text.
        Snackbar.make(self.binding.root, ApiModels.serverMessage(response, "تمرین دریافت نشد."), Snackbar.LENGTH_LONG).show();
    }
    /**
     * A transport failure leaves every form field as it was; only the buttons are re-enabled and
     * the shared network error string is shown.
     */
    @Override public void onFailure(Call call, Throwable t) { ClubAssignmentEditorActivity self = activity; self.setButtonsEnabled(true); Snackbar.make(self.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show(); }
}

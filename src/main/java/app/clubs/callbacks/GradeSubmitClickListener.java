/*
 * Handles the confirm button of a grading dialog for one submission. In essay mode with grades
 * present, each score field is parsed and checked against its maximum, then written with its
 * trimmed feedback into the matching grade entry. The entries are then sent with the overall
 * feedback through gradeClubSubmission, and ScoreSubmitCallback receives the dialog. In every
 * other case the dialog is only dismissed, with no request.
 */
package app.clubs.callbacks;

import android.view.View;
import android.widget.EditText;

import app.chess.ui.PersianFormat;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import java.util.ArrayList;

public final class GradeSubmitClickListener implements View.OnClickListener {
    /**
     * grades, scoreInputs, maxScores and feedbackInputs are parallel lists: index i of each
     * describes the same question, and the loop is bounded by the size of grades.
     */
    public final ArrayList grades;
    public final ArrayList feedbackInputs;
    public final ArrayList scoreInputs;
    public final ArrayList maxScores;
    public final AlertDialog dialog;
    public final EditText overallFeedbackInput;
    public final ApiModels.ClubSubmissionReview submission;
    public final boolean essayMode;
    public final ClubResultsActivity activity;

    public GradeSubmitClickListener(EditText overallFeedbackInput, AlertDialog dialog, ApiModels.ClubSubmissionReview submission, ClubResultsActivity activity, ArrayList grades, ArrayList scoreInputs, ArrayList maxScores, ArrayList feedbackInputs, boolean essayMode) {
        this.activity = activity;
        this.essayMode = essayMode;
        this.grades = grades;
        this.dialog = dialog;
        this.scoreInputs = scoreInputs;
        this.maxScores = maxScores;
        this.feedbackInputs = feedbackInputs;
        this.overallFeedbackInput = overallFeedbackInput;
        this.submission = submission;
    }

    @Override
    public final void onClick(View view) {
        AlertDialog appAlertDialog = this.dialog;
        ArrayList arrayList = this.grades;
        int i = ClubResultsActivity.INITIAL_STATE;
        boolean z = this.essayMode;
        ArrayList arrayList2 = this.scoreInputs;
        if (!z || arrayList.isEmpty()) {
            appAlertDialog.dismiss();
            return;
        }
        for (int i2 = 0; i2 < arrayList.size(); i2++) {
            // Unparsable or empty text leaves -1, which the range check rejects. With a maximum of
            // 5, "4.5" is stored, while "6" or "" marks the field with an error.
            double d = -1.0;
            try {
                d = Double.parseDouble(PersianFormat.toLatinDigits(((EditText) arrayList2.get(i2)).getText().toString()));
            } catch (NumberFormatException unused) {
            }
            double doubleValue = ((Double) this.maxScores.get(i2)).doubleValue();
            if (d < 0.0d || d > doubleValue) {
                ((EditText) arrayList2.get(i2)).setError("نمره باید بین صفر و " + this.maxScores.get(i2) + " باشد.");
                // Validation stops at the first bad score, and entries before it already carry
                // their new score and feedback.
                return;
            }
            ((ApiModels.ClubEssayGradeRequest) arrayList.get(i2)).score = d;
            ((ApiModels.ClubEssayGradeRequest) arrayList.get(i2)).feedback = ((EditText) this.feedbackInputs.get(i2)).getText().toString().trim();
        }
        ApiModels.ClubGradeRequest clubGradeRequest = new ApiModels.ClubGradeRequest();
        clubGradeRequest.grades.addAll(arrayList);
        clubGradeRequest.overallFeedback = this.overallFeedbackInput.getText().toString().trim();
        // Disabling the positive button keeps a second tap from sending the grade again while this
        // request is in flight.
        appAlertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        ClubResultsActivity clubResultsActivity = this.activity;
        ((GalveMexApi) clubResultsActivity.app.apiFactory.authApi).gradeClubSubmission(this.submission.submissionId, clubGradeRequest).enqueue(new ScoreSubmitCallback(clubResultsActivity, appAlertDialog));
    }
}

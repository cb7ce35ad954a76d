/*
 * Validates the question dialog's inputs and, if they pass, adds a new question to the editor's
 * list or replaces the one being edited, then dismisses the dialog and redraws the list. Common
 * fields are read for every type. Type 1 also collects options and their correct marks, and type 3
 * collects a board position, a UCI solution and a try count. A failed check shows an error on the
 * prompt or a snackbar, then returns with the dialog still open.
 */
package app.clubs.callbacks;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;

import app.chess.ui.PersianFormat;
import androidx.appcompat.app.AlertDialog;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

public final class QuestionSaveClickListener implements View.OnClickListener {
    public final ClubAssignmentEditorActivity activity;
    public final Spinner skillAreaSpinner;
    public final EditText explanationInput;
    public final EditText pointsInput;
    public final EditText promptInput;
    public final int questionType;
    public final EditText fenInput;
    public final CheckBox multipleSelectionsCheck;
    public final EditText solutionInput;
    /**
     * Null when the dialog creates a question; otherwise it is the list entry that the saved
     * question replaces.
     */
    public final ApiModels.ClubQuestionUpsertRequest existingRequest;
    public final EditText triesInput;
    public final EditText difficultyInput;
    public final AlertDialog dialog;
    /**
     * optionInputs and correctCheckboxes are parallel: the checkbox at index k marks whether the
     * option text at index k is correct.
     */
    public final ArrayList optionInputs;
    public final ArrayList correctCheckboxes;

    public QuestionSaveClickListener(int questionType, CheckBox multipleSelectionsCheck, EditText promptInput, EditText difficultyInput, EditText pointsInput, EditText explanationInput, EditText fenInput, EditText solutionInput, EditText triesInput, Spinner skillAreaSpinner, AlertDialog dialog, ApiModels.ClubQuestionUpsertRequest existingRequest, ClubAssignmentEditorActivity activity, ArrayList optionInputs, ArrayList correctCheckboxes) {
        this.activity = activity;
        this.promptInput = promptInput;
        this.existingRequest = existingRequest;
        this.questionType = questionType;
        this.skillAreaSpinner = skillAreaSpinner;
        this.difficultyInput = difficultyInput;
        this.pointsInput = pointsInput;
        this.explanationInput = explanationInput;
        this.multipleSelectionsCheck = multipleSelectionsCheck;
        this.optionInputs = optionInputs;
        this.correctCheckboxes = correctCheckboxes;
        this.fenInput = fenInput;
        this.solutionInput = solutionInput;
        this.triesInput = triesInput;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        EditText editText = this.promptInput;
        String prompt = editText.getText().toString().trim();
        // Default number of tries for board questions
        int tries = 3;
        AlertDialog appAlertDialog = this.dialog;
        ClubAssignmentEditorActivity clubAssignmentEditorActivity = this.activity;
        // The prompt must be at least three characters after trimming, so "ab" or spaces alone are
        // refused.
        if (prompt.length() < 3) {
            editText.setError("متن سؤال را کامل وارد کنید.");
            return;
        }
        // The question is built afresh and takes the edited one's place only once it is accepted,
        // so a rejected edit leaves the existing request as it was.
        ApiModels.ClubQuestionUpsertRequest clubQuestionUpsertRequest = new ApiModels.ClubQuestionUpsertRequest();
        clubQuestionUpsertRequest.type = this.questionType;
        clubQuestionUpsertRequest.prompt = prompt;
        // The spinner position indexes SKILL_AREA_IDS, so the spinner's items must be in the same
        // order as that array.
        clubQuestionUpsertRequest.skillArea = ClubAssignmentEditorActivity.SKILL_AREA_IDS[this.skillAreaSpinner.getSelectedItemPosition()];
        // Difficulty falls back to 2 and points to 1.0 when their text does not parse; neither
        // value is range-checked here.
        int difficulty = 2;
        try {
            difficulty = Integer.parseInt(PersianFormat.toLatinDigits(ClubAssignmentEditorActivity.textOf(this.difficultyInput)));
        } catch (NumberFormatException unused) {
        }
        clubQuestionUpsertRequest.difficultyLevel = difficulty;
        double points = 1.0;
        try {
            points = Double.parseDouble(PersianFormat.toLatinDigits(ClubAssignmentEditorActivity.textOf(this.pointsInput)));
        } catch (NumberFormatException unused2) {
        }
        clubQuestionUpsertRequest.points = points;
        clubQuestionUpsertRequest.answerExplanation = this.explanationInput.getText().toString().trim();
        clubQuestionUpsertRequest.options.clear();
        // Types other than 1 and 3 are saved with only the common fields and no extra checks.
        if (this.questionType == 1) {
            clubQuestionUpsertRequest.allowsMultipleSelections = this.multipleSelectionsCheck.isChecked();
            int correctCount = 0;
            for (int k = 0; k < this.optionInputs.size(); k++) {
                String optionText = ((EditText) this.optionInputs.get(k)).getText().toString().trim();
                // Blank option rows are skipped, so a checkbox ticked beside an empty row is
                // neither stored nor counted as correct.
                if (!optionText.isEmpty()) {
                    ApiModels.ClubOptionUpsertRequest clubOptionUpsertRequest = new ApiModels.ClubOptionUpsertRequest();
                    clubOptionUpsertRequest.text = optionText;
                    clubOptionUpsertRequest.isCorrect = ((CheckBox) this.correctCheckboxes.get(k)).isChecked();
                    if (clubOptionUpsertRequest.isCorrect) {
                        correctCount++;
                    }
                    clubQuestionUpsertRequest.options.add(clubOptionUpsertRequest);
                }
            }
            // At least two options and at least one correct answer are required, and single
            // selection also needs exactly one. For example, three options with two ticked and
            // multiple selections off are refused.
            if (clubQuestionUpsertRequest.options.size() < 2 || correctCount == 0 || (!clubQuestionUpsertRequest.allowsMultipleSelections && correctCount != 1)) {
                Snackbar.make(clubAssignmentEditorActivity.binding.root, "حداقل دو گزینه و پاسخ درست معتبر تعیین کنید.", 0).show();
                return;
            }
        } else if (this.questionType == 3) {
            clubQuestionUpsertRequest.fen = this.fenInput.getText().toString().trim();
            clubQuestionUpsertRequest.solutionUci = this.solutionInput.getText().toString().trim();
            try {
                tries = Integer.parseInt(PersianFormat.toLatinDigits(ClubAssignmentEditorActivity.textOf(this.triesInput)));
            } catch (NumberFormatException unused3) {
            }
            clubQuestionUpsertRequest.boardMaxTries = tries;
            // A UCI move such as e2e4 has at least four characters, so a shorter solution cannot
            // hold even one move.
            if (clubQuestionUpsertRequest.fen.isEmpty() || clubQuestionUpsertRequest.solutionUci.length() < 4) {
                Snackbar.make(clubAssignmentEditorActivity.binding.root, "FEN و راه‌حل UCI را کامل وارد کنید.", 0).show();
                return;
            }
        }
        if (this.existingRequest == null) {
            clubAssignmentEditorActivity.questions.add(clubQuestionUpsertRequest);
        } else {
            // Replacing at the existing entry's index keeps the question in its place in the list.
            clubAssignmentEditorActivity.questions.set(clubAssignmentEditorActivity.questions.indexOf(this.existingRequest), clubQuestionUpsertRequest);
        }
        appAlertDialog.dismiss();
        clubAssignmentEditorActivity.renderQuestions();
    }
}

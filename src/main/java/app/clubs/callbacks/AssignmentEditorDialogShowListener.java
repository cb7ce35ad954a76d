/*
 * Installs the save handler on a question editor dialog once the dialog is shown. The dialog's
 * input views, the request being edited, the question index and the two id lists are captured at
 * construction and handed unchanged to QuestionSaveClickListener. Setting a listener directly on
 * the positive button replaces the dialog's default click handling, so the dialog stays open until
 * that listener closes it.
 */
package app.clubs.callbacks;

import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.content.DialogInterface;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubAssignmentEditorActivity;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

public final class AssignmentEditorDialogShowListener implements DialogInterface.OnShowListener {
    public final ClubAssignmentEditorActivity activity;
    public final CheckBox shuffleCheckBox;
    public final EditText attemptsInput,
            explanationInput, hintInput, pointsInput, promptInput, timeInput, titleInput;
    /**
     * Position of the question being edited. It is passed straight through; its meaning is decided
     * by QuestionSaveClickListener.
     */
    public final int index;
    /**
     * Raw lists held by reference, not copied, so the save listener sees the same instances the
     * editor fills while the dialog is open.
     */
    public final ArrayList optionIds, answerIds;
    public final AlertDialog holder;
    public final ApiModels.ClubQuestionUpsertRequest request;
    public final Spinner typeSpinner;

    public AssignmentEditorDialogShowListener(int index, CheckBox shuffleCheckBox, EditText attemptsInput,
                                              EditText explanationInput, EditText hintInput, EditText pointsInput,
                                              EditText promptInput, EditText timeInput, EditText titleInput,
                                              Spinner typeSpinner, AlertDialog holder, ApiModels.ClubQuestionUpsertRequest request,
                                              ClubAssignmentEditorActivity activity, ArrayList optionIds, ArrayList answerIds) {
        this.activity = activity;
        this.holder = holder;
        this.attemptsInput = attemptsInput;
        this.request = request;
        this.index = index;
        this.typeSpinner = typeSpinner;
        this.promptInput = promptInput;
        this.hintInput = hintInput;
        this.explanationInput = explanationInput;
        this.shuffleCheckBox = shuffleCheckBox;
        this.optionIds = optionIds;
        this.answerIds = answerIds;
        this.pointsInput = pointsInput;
        this.timeInput = timeInput;
        this.titleInput = titleInput;
    }

    @Override
    public final void onShow(DialogInterface d) {
        ClubAssignmentEditorActivity activity = this.activity;
        AlertDialog holder = this.holder;
        // The button is looked up here rather than in the constructor because an AlertDialog's
        // buttons exist only after it has been created and shown; getButton would return null
        // earlier.
        holder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new QuestionSaveClickListener(index, shuffleCheckBox,
                attemptsInput, explanationInput, hintInput, pointsInput, promptInput, timeInput, titleInput, typeSpinner, holder, request, activity, optionIds, answerIds));
    }
}

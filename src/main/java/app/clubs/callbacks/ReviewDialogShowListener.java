/*
 * Part of the coach's review flow on the results screen. Everything a grading needs is captured
 * here and passed unchanged to GradeSubmitClickListener when the dialog appears: the review, its
 * feedback field, the id, note, score and feedback lists, and the canSubmit flag.
 */
package app.clubs.callbacks;

import android.widget.EditText;
import android.content.DialogInterface;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import androidx.appcompat.app.AlertDialog;

import java.util.ArrayList;

/**
 * Sets the review dialog's save handler once the dialog is shown. setOnClickListener replaces any
 * listener the button had, so closing the dialog is left to GradeSubmitClickListener.
 */
public final class ReviewDialogShowListener implements DialogInterface.OnShowListener {
    public final ClubResultsActivity activity;
    /**
     * Only forwarded; this class does not read it.
     */
    public final boolean canSubmit;
    /**
     * The same list instances the caller holds, not copies, so entries added while the dialog is
     * open are visible to the submit handler.
     */
    public final ArrayList reviewIds, notes, scores, feedbacks;
    public final AlertDialog holder;
    public final EditText feedbackInput;
    public final ApiModels.ClubSubmissionReview review;

    public ReviewDialogShowListener(EditText feedbackInput, AlertDialog holder, ApiModels.ClubSubmissionReview review,
                                    ClubResultsActivity activity, ArrayList reviewIds, ArrayList notes, ArrayList scores,
                                    ArrayList feedbacks, boolean canSubmit) {
        this.activity = activity;
        this.holder = holder;
        this.canSubmit = canSubmit;
        this.reviewIds = reviewIds;
        this.notes = notes;
        this.scores = scores;
        this.feedbacks = feedbacks;
        this.feedbackInput = feedbackInput;
        this.review = review;
    }

    @Override
    public final void onShow(DialogInterface d) {
        AlertDialog holder = this.holder;
        // The button is fetched in onShow because the dialog's buttons are available only after it
        // has been created and shown.
        holder.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new GradeSubmitClickListener(feedbackInput, holder, review, activity, reviewIds, notes, scores, feedbacks, canSubmit));
    }
}

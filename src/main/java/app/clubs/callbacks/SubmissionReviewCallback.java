/*
 * Builds the coach's review dialog from a fetched submission. Each question gets a heading and its
 * prompt; essay questions (type 2) also get the answer text, a score field and a feedback field,
 * while other questions only show correctness and the automatic score. For every essay, a grade
 * request, its two fields and its maximum points go into four lists at the same index. Those
 * lists, the summary field and the editable flag pass to ReviewDialogShowListener, which wires the
 * positive button once the dialog is shown.
 */
package app.clubs.callbacks;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.snackbar.Snackbar;

import androidx.appcompat.app.AlertDialog;

import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import ir.galvemex.app.R;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SubmissionReviewCallback implements Callback {
    public final ClubResultsActivity activity;

    public SubmissionReviewCallback(ClubResultsActivity clubResultsActivity) {
        this.activity = clubResultsActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        ClubResultsActivity clubResultsActivity = this.activity;
        // The dialog is built only when HTTP succeeded, the envelope is present with succeeded
        // set, and data is non-null; otherwise the server message or the fallback is shown.
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            final ApiModels.ClubSubmissionReview clubSubmissionReview = (ApiModels.ClubSubmissionReview) apiEnvelope.data;
            // The four lists run in parallel over essay questions only: for questions [choice,
            // essay, essay], each list has size 2 and index 0 belongs to the second question.
            final ArrayList arrayList = new ArrayList();
            final ArrayList arrayList2 = new ArrayList();
            final ArrayList arrayList3 = new ArrayList();
            final ArrayList arrayList4 = new ArrayList();
            final int i3 = ClubResultsActivity.INITIAL_STATE;
            // The column sits inside a ScrollView, so long submissions stay reachable within the
            // dialog.
            ScrollView scrollView = new ScrollView(clubResultsActivity);
            LinearLayout verticalLayout = ViewFactory.createVerticalLayout(clubResultsActivity, 16);
            scrollView.addView(verticalLayout);
            verticalLayout.addView(ViewFactory.createMutedText(clubResultsActivity, clubSubmissionReview.assignmentTitle, 12.0f));
            verticalLayout.addView(ViewFactory.createTextView(clubResultsActivity, clubSubmissionReview.studentName, 20.0f, true));
            for (int i4 = 0; i4 < clubSubmissionReview.questions.size(); i4++) {
                ApiModels.ClubQuestion clubQuestion = clubSubmissionReview.questions.get(i4);
                // Numbering is one-based, so the first question reads as 1.
                TextView createTextView = ViewFactory.createTextView(clubResultsActivity, "سؤال " + (i4 + 1) + " · " + clubQuestion.points + " امتیاز", 14.0f, true);
                createTextView.setPadding(0, ViewFactory.dpToPx(clubResultsActivity, 14), 0, 0);
                verticalLayout.addView(createTextView);
                verticalLayout.addView(ViewFactory.createMutedText(clubResultsActivity, clubQuestion.prompt, 13.0f));
                if (clubQuestion.type == 2) {
                    ApiModels.ClubAnswer clubAnswer = clubQuestion.answer;
                    // A null answer, null text or whitespace-only text all show the no-answer
                    // label.
                    String string = (clubAnswer == null || clubAnswer.essayText == null || clubAnswer.essayText.trim().isEmpty()) ? "بدون پاسخ" : clubQuestion.answer.essayText;
                    TextView createTextView2 = ViewFactory.createTextView(clubResultsActivity, string, 14.0f, false);
                    verticalLayout.addView(createTextView2);
                    // 8194 is TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL, so fractional scores
                    // can be typed; the hint shows the maximum points.
                    EditText createEditText = clubResultsActivity.createEditText(8194, "نمره از " + clubQuestion.points, 1);
                    ApiModels.ClubAnswer clubAnswer2 = clubQuestion.answer;
                    // With no answer the score starts at 0; otherwise it starts at the saved
                    // manual score.
                    createEditText.setText(clubAnswer2 == null ? "0" : String.valueOf(clubAnswer2.manualScore));
                    verticalLayout.addView(createEditText);
                    // 131073 is TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE.
                    EditText createEditText2 = clubResultsActivity.createEditText(131073, "بازخورد این سؤال", 3);
                    ApiModels.ClubAnswer clubAnswer3 = clubQuestion.answer;
                    if (clubAnswer3 != null) {
                        createEditText2.setText(clubAnswer3.coachFeedback);
                    }
                    verticalLayout.addView(createEditText2);
                    // Only questionId is set now; the matching score and feedback fields sit at
                    // the same index in the other lists.
                    ApiModels.ClubEssayGradeRequest clubEssayGradeRequest = new ApiModels.ClubEssayGradeRequest();
                    clubEssayGradeRequest.questionId = clubQuestion.id;
                    arrayList.add(clubEssayGradeRequest);
                    arrayList2.add(createEditText);
                    arrayList3.add(createEditText2);
                    arrayList4.add(Double.valueOf(clubQuestion.points));
                } else {
                    // Boolean.TRUE.equals makes a null isCorrect count as not correct.
                    StringBuilder append = new StringBuilder().append(clubQuestion.answer != null && Boolean.TRUE.equals(clubQuestion.answer.isCorrect) ? "درست" : "نادرست/بدون پاسخ").append(" · نمره خودکار ");
                    ApiModels.ClubAnswer clubAnswer4 = clubQuestion.answer;
                    // A missing answer shows an automatic score of 0.0.
                    append.append(clubAnswer4 == null ? 0.0d : clubAnswer4.autoScore);
                    verticalLayout.addView(ViewFactory.createMutedText(clubResultsActivity, append.toString(), 12.0f));
                }
            }
            final EditText createEditText3 = clubResultsActivity.createEditText(131073, "جمع\u200cبندی برای شاگرد", 4);
            createEditText3.setText(clubSubmissionReview.coachFeedback);
            verticalLayout.addView(createEditText3);
            // Grading is allowed only for status 1 or 2.
            final boolean z = clubSubmissionReview.status == 1 || clubSubmissionReview.status == 2;
            MaterialAlertDialogBuilder builder = new MaterialAlertDialogBuilder(clubResultsActivity, 0).setTitle("بررسی پاسخ").setView(scrollView);
            builder.setNegativeButton("بستن", null);
            // The button is labelled for submitting scores only when grading is allowed and at
            // least one essay exists; otherwise it is a plain OK.
            builder.setPositiveButton(z && !arrayList.isEmpty() ? "ثبت نمره" : "باشه", null);
            final AlertDialog create = builder.create();
            // A click listener set after show replaces the default auto-dismiss, so the dialog can
            // stay open until a save succeeds.
            create.setOnShowListener(new ReviewDialogShowListener(createEditText3, create, clubSubmissionReview, clubResultsActivity, arrayList, arrayList2, arrayList4, arrayList3, z));
            create.show();
            return;
        }
        Snackbar.make(clubResultsActivity.binding.root, ApiModels.serverMessage(apiResponse, "پاسخ دریافت نشد."), 0).show();
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        Snackbar.make(this.activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}

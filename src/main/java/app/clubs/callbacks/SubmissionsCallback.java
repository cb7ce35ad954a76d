/*
 * Builds the submissions view on the results screen once the list arrives. After the refresh
 * spinner is stopped, a failed or empty response shows a snackbar. Otherwise the content area is
 * cleared and rebuilt as a due-date card with an extension button, a summary header, and one card
 * per student. Both the summary and each card are driven by the integer status: null is not
 * started, 1 awaits grading, and 2 is graded with a score.
 */
package app.clubs.callbacks;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.chess.ui.PersianDateFormatter;
import app.ui.callbacks.ActionClickListener;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubResultsActivity;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.List;
import java.util.Locale;

import retrofit2.Call;

public final class SubmissionsCallback implements Callback {
    public final ClubResultsActivity activity;

    public SubmissionsCallback(ClubResultsActivity clubResultsActivity) {
        this.activity = clubResultsActivity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        ClubResultsActivity clubResultsActivity = this.activity;
        clubResultsActivity.binding.swipe.setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        if (!apiResponse.isSuccessful() || apiEnvelope == null || !apiEnvelope.succeeded || apiEnvelope.data == null) {
            Locale locale = ViewFactory.persianLocale;
            ClubResultsActivity.showSnackbar(clubResultsActivity, ApiModels.serverMessage(apiResponse, "فهرست پاسخ‌ها دریافت نشد."));
            return;
        }
        List list = (List) apiEnvelope.data;
        // 0 and 8 are View.VISIBLE and View.GONE, so the empty-list message shows only when there
        // are no rows.
        clubResultsActivity.binding.status.setVisibility(list.isEmpty() ? 0 : 8);
        clubResultsActivity.binding.status.setText(list.isEmpty() ? "هنوز هیچ شاگردی حل تمرین را شروع نکرده است." : "");
        // Clearing first keeps a refresh from stacking a second copy of the cards.
        clubResultsActivity.binding.content.removeAllViews();
        ViewGroup createCard = ViewFactory.createCard(clubResultsActivity);
        ViewGroup createVerticalLayout = ViewFactory.createVerticalLayout(clubResultsActivity, 15);
        createVerticalLayout.addView(ViewFactory.createMutedText(clubResultsActivity, "مهلت فعلی", 12.0f));
        // Reads details, which ClubResultsAssignmentCallback sets before this request is made.
        createVerticalLayout.addView(ViewFactory.createTextView(clubResultsActivity, PersianDateFormatter.formatTimestamp(clubResultsActivity.details.dueAtUtc), 17.0f, true));
        View createButton = ViewFactory.createButton(clubResultsActivity, "تمدید مهلت", false);
        createButton.setOnClickListener(new ClubResultsClickListener(clubResultsActivity, 2));
        createVerticalLayout.addView(createButton);
        createCard.addView(createVerticalLayout);
        clubResultsActivity.binding.content.addView(createCard);
        double d = 0.0d;
        double d2 = 0.0d;
        int i = 0;
        int i2 = 0;
        int i3 = 0;
        // Any non-null status counts as started, status 1 as awaiting grading, and only status 2
        // adds to the score total. For statuses null, 1, 2 at 80 and 2 at 60, the header shows 4
        // people, 3 started, 1 awaiting and an average of 70.
        for (ApiModels.ClubSubmissionListItem clubSubmissionListItem : (List<ApiModels.ClubSubmissionListItem>) list) {
            if (clubSubmissionListItem.status != null) {
                i++;
            }
            if (Integer.valueOf(1).equals(clubSubmissionListItem.status)) {
                i2++;
            }
            if (Integer.valueOf(2).equals(clubSubmissionListItem.status)) {
                i3++;
                d2 += clubSubmissionListItem.scorePercent;
            }
        }
        // The average covers graded students only and stays 0 when none are graded, which avoids
        // dividing by zero.
        if (i3 != 0) {
            d = d2 / i3;
        }
        clubResultsActivity.binding.content.addView(ViewFactory.createSectionHeader(clubResultsActivity, "وضعیت شاگردان", list.size() + " نفر · " + i + " شروع · " + i2 + " منتظر تصحیح · میانگین " + ViewFactory.formatPercent(d)));
        for (ApiModels.ClubSubmissionListItem clubSubmissionListItem2 : (List<ApiModels.ClubSubmissionListItem>) list) {
            ViewGroup container = clubResultsActivity.binding.content;
            ViewGroup createCard2 = ViewFactory.createCard(clubResultsActivity);
            ViewGroup createVerticalLayout2 = ViewFactory.createVerticalLayout(clubResultsActivity, 15);
            LinearLayout linearLayout = new LinearLayout(clubResultsActivity);
            linearLayout.setGravity(Gravity.CENTER_VERTICAL);
            TextView createTextView = ViewFactory.createTextView(clubResultsActivity, clubSubmissionListItem2.studentName, 16.0f, true);
            boolean equals = Integer.valueOf(2).equals(clubSubmissionListItem2.status);
            // A percent is shown only for graded rows, in the success colour; every other row
            // shows a dash in the warning colour.
            TextView createTextView2 = ViewFactory.createTextView(clubResultsActivity, equals ? ViewFactory.formatPercent(clubSubmissionListItem2.scorePercent) : "—", 17.0f, true);
            createTextView2.setTextColor(clubResultsActivity.getColor(equals ? R.color.success : R.color.warning));
            // Width 0 with weight 1 and WRAP_CONTENT height lets the name take the remaining row
            // width and pushes the score to the end.
            linearLayout.addView(createTextView, new LinearLayout.LayoutParams(0, -2, 1.0f));
            linearLayout.addView(createTextView2);
            createVerticalLayout2.addView(linearLayout);
            Integer num = clubSubmissionListItem2.status;
            // With no status, isMissed separates a missed assignment from one not yet started;
            // otherwise the label comes from getSubmissionStatusLabel.
            String statusLabel = num == null ? clubSubmissionListItem2.isMissed ? "ازدست‌رفته" : "شروع‌نشده" : ViewFactory.getSubmissionStatusLabel(num);
            StringBuilder append = new StringBuilder("@").append(clubSubmissionListItem2.userName).append(" · ").append(statusLabel);
            boolean z = clubSubmissionListItem2.isOnTime;
            // The on-time or late note and the formatted time are appended only when
            // submittedAtUtc is set.
            StringBuilder append2 = append.append(clubSubmissionListItem2.submittedAtUtc == null ? "" : " · " + ((z ? "به‌موقع" : "با تأخیر") + " · ") + PersianDateFormatter.formatTimestamp(clubSubmissionListItem2.submittedAtUtc));
            createVerticalLayout2.addView(ViewFactory.createMutedText(clubResultsActivity, append2.toString(), 12.0f));
            String str = clubSubmissionListItem2.submissionId;
            // The code-point scan adds a button only when submissionId has a non-whitespace
            // character, and the break keeps it to a single button. A null or blank id leaves the
            // card without one.
            if (str != null) {
                int length = str.length();
                int i4 = 0;
                while (i4 < length) {
                    int codePointAt = str.codePointAt(i4);
                    if (!Character.isWhitespace(codePointAt)) {
                        boolean equals2 = Integer.valueOf(1).equals(clubSubmissionListItem2.status);
                        // A submission awaiting grading gets its own label and true as
                        // createButton's flag; all others get the other label and false.
                        View createButton2 = ViewFactory.createButton(clubResultsActivity, equals2 ? "تصحیح پاسخ" : "مشاهده پاسخ", equals2);
                        createButton2.setOnClickListener(new ActionClickListener(clubResultsActivity, 29, clubSubmissionListItem2));
                        createVerticalLayout2.addView(createButton2);
                        break;
                    }
                    i4 += Character.charCount(codePointAt);
                }
            }
            createCard2.addView(createVerticalLayout2);
            container.addView(createCard2);
        }
    }

    @Override
    public final void onFailure(Call call, Throwable th) {
        ClubResultsActivity clubResultsActivity = this.activity;
        clubResultsActivity.binding.swipe.setRefreshing(false);
        ClubResultsActivity.showSnackbar(clubResultsActivity, clubResultsActivity.getString(R.string.network_error));
    }
}

/*
 * Renders the coaches list from the server's reply. Refreshing is stopped on both paths. A failed
 * reply or one with no body shows an error and leaves the current cards in place. A good reply
 * replaces them with one ViewFactory card per coach, and each card opens its coach through an
 * ActionClickListener.
 */
package app.ui.spinner;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.card.MaterialCardView;

import app.chess.ui.PersianFormat;
import app.ui.callbacks.ActionClickListener;
import app.util.ViewFactory;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CoachesActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachesCallback implements Callback {

    public final CoachesActivity activity;

    public CoachesCallback(CoachesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((SwipeRefreshLayout) activity.binding.swipeRefresh).setRefreshing(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // The list is taken as null when the body is missing, the HTTP call failed or the envelope
        // reports no success.
        List<ApiModels.CoachCard> coaches = envelope == null || !response.isSuccessful() || !envelope.succeeded
                ? null : (List<ApiModels.CoachCard>) envelope.data;
        if (coaches == null) {
            CoachesActivity.showError(activity,
                    ApiModels.serverMessage(response,
                            "فهرست مربیان دریافت نشد."));
            return;
        }
        ((LinearLayout) activity.binding.listContainer).removeAllViews();
        ((TextView) activity.binding.emptyText)
                .setText(coaches.isEmpty() ? "مربی فعالی با این مشخصات پیدا نشد." : "");
        // An empty list leaves the container empty with the empty-list text shown; otherwise that
        // text is cleared before the cards are added.
        for (ApiModels.CoachCard coach : coaches) {
            MaterialCardView card = ViewFactory.createCard(activity);
            ViewGroup body = ViewFactory.createColumn(activity);
            body.addView(ViewFactory.createTextView(activity, coach.professionalTitle, 12, true, true));
            body.addView(ViewFactory.createTextView(activity, coach.displayName, 19, true, false));
            StringBuilder meta = new StringBuilder();
            // The meta line holds the FIDE rating, then the course count, with " · " only when a
            // rating came first. No rating and 3 courses gives just the formatted count. No rating
            // and 0 courses gives an empty line, which is not added.
            meta.append(coach.fideRating == null ? "" : "ریتینگ فیده " + Integer.toString(coach.fideRating));
            meta.append(coach.courseCount <= 0 ? "" : (coach.fideRating == null ? "" : " · ")
                    + PersianFormat.formatNumber(coach.courseCount) + " دوره");
            if (meta.length() > 0) {
                body.addView(ViewFactory.createTextView(activity, meta.toString(), 12, false, false));
            }
            // A blank biography adds no view.
            if (!ViewFactory.isBlank(coach.biography)) {
                body.addView(ViewFactory.createTextView(activity, coach.biography, 13, false, false));
            }
            // The status line is added for every coach, whether or not they accept students.
            String statusText = coach.isAcceptingStudents
                    ? "پذیرش شاگرد فعال"
                    : "فعلاً پذیرش شاگرد ندارد";
            body.addView(ViewFactory.createTextView(
                    activity,
                    statusText,
                    12,
                    true,
                    true
            ));
            card.addView(body);
            // Clicking a card passes this coach to ActionClickListener with action code 2.
            card.setOnClickListener(new ActionClickListener(activity, 2, coach));
            ((LinearLayout) activity.binding.listContainer).addView(card);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((SwipeRefreshLayout) activity.binding.swipeRefresh).setRefreshing(false);
        CoachesActivity.showError(activity, activity.getString(R.string.network_error));
    }


}

/*
 * Fills the coach details screen from the server's reply to a details request. The progress bar is
 * hidden first on both success and failure. A usable reply fills the toolbar, name, title,
 * ratings, student-intake status and biography, then rebuilds the course list with cards made by
 * CoursesActivity. A reply without usable data goes to the activity's error display instead.
 */
package app.ui.spinner;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CoachDetailsActivity;
import ir.galvemex.app.ui.learning.CoursesActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachDetailsCallback implements Callback {

    public final CoachDetailsActivity activity;

    public CoachDetailsCallback(CoachDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response response) {
        ((ProgressBar) activity.binding.progress).setVisibility(View.GONE);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // Details count as missing when the body is absent, the HTTP status is not successful or
        // the envelope's succeeded flag is false.
        ApiModels.CoachDetails details = envelope == null || !response.isSuccessful() || !envelope.succeeded
                ? null : (ApiModels.CoachDetails) envelope.data;
        // A reply without a coach is handled like a failed one, and ApiModels.serverMessage is
        // given a fixed Persian fallback text.
        if (details == null || details.coach == null) {
            CoachDetailsActivity.showError(activity,
                    ApiModels.serverMessage(response,
                            "اطلاعات مربی دریافت نشد."));
            return;
        }
        ApiModels.CoachCard coach = details.coach;
        ((MaterialToolbar) activity.binding.toolbar).setTitle(coach.displayName);
        ((TextView) activity.binding.name).setText(coach.displayName);
        ((TextView) activity.binding.professionalTitle).setText(coach.professionalTitle);
        // Only the ratings that are present are joined. A FIDE rating of 1800 alone gives just the
        // FIDE part, and two ratings are joined with " · ". With no ratings the builder stays
        // empty, so the placeholder text is shown.
        StringBuilder rating = new StringBuilder();
        if (coach.fideRating != null) {
            rating.append("ریتینگ فیده: ").append(Integer.toString(coach.fideRating));
        }
        if (coach.nationalRating != null) {
            if (rating.length() > 0) {
                rating.append(" · ");
            }
            rating.append("ریتینگ ملی: ").append(Integer.toString(coach.nationalRating));
        }
        ((TextView) activity.binding.ratings).setText(rating.length() == 0
                ? "ریتینگ رسمی ثبت نشده است." : rating.toString());
        ((TextView) activity.binding.accepting).setText(coach.isAcceptingStudents
                ? "● پذیرش شاگرد فعال" : "○ فعلاً پذیرش شاگرد ندارد");
        ((TextView) activity.binding.biography).setText(coach.biography);

        ((LinearLayout) activity.binding.courses).removeAllViews();
        // The old cards were removed just above, so a reload never doubles the list. With no
        // courses the status line says so and no cards are added.
        if (details.courses == null || details.courses.isEmpty()) {
            ((TextView) activity.binding.status).setText("هنوز دوره منتشرشده\u200cای برای این مربی وجود ندارد.");
            return;
        }
        ((TextView) activity.binding.status).setText("");
        for (ApiModels.CourseCard course : details.courses) {
            ((LinearLayout) activity.binding.courses).addView(CoursesActivity.createCourseCard(activity, course));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((ProgressBar) activity.binding.progress).setVisibility(View.GONE);
        CoachDetailsActivity.showError(activity, activity.getString(R.string.network_error));
    }
}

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

import http.ApiCallback;
import http.ApiResponse;

/**
 * Fills the coach details screen from the response, or shows an error message.
 */
public final class CoachDetailsCallback implements ApiCallback {

    public final CoachDetailsActivity activity;

    public CoachDetailsCallback(CoachDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, ApiResponse response) {
        ((ProgressBar) activity.binding.progressBar).setVisibility(View.GONE);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body;
        // Counts as a failure when the body is missing, the HTTP status is unsuccessful, or the
        // envelope's succeeded flag is false.
        ApiModels.CoachDetails details = envelope == null || !response.raw.isSuccessful() || !envelope.succeeded
                ? null : (ApiModels.CoachDetails) envelope.data;
        if (details == null || details.coach == null) {
            // The literal is the default text passed along with the response.
            CoachDetailsActivity.showError(activity,
                    ApiModels.serverMessage(response,
                            "اطلاعات مربی دریافت نشد."));
            return;
        }
        ApiModels.CoachCard coach = details.coach;
        ((MaterialToolbar) activity.binding.toolbar).setTitle(coach.displayName);
        ((TextView) activity.binding.nameText).setText(coach.displayName);
        ((TextView) activity.binding.titleText).setText(coach.professionalTitle);
        // The separator goes in only when both ratings exist. A single rating appears alone. With
        // neither, a fixed text is shown.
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
        ((TextView) activity.binding.ratingText).setText(rating.length() == 0
                ? "ریتینگ رسمی ثبت نشده است." : rating.toString());
        ((TextView) activity.binding.statusText).setText(coach.isAcceptingStudents
                ? "● پذیرش شاگرد فعال" : "○ فعلاً پذیرش شاگرد ندارد");
        ((TextView) activity.binding.bioText).setText(coach.biography);

        ((LinearLayout) activity.binding.coursesContainer).removeAllViews();
        // With no courses, the early return leaves the container empty and shows the empty-state
        // text.
        if (details.courses == null || details.courses.isEmpty()) {
            ((TextView) activity.binding.emptyCoursesText).setText("هنوز دوره منتشرشده\u200cای برای این مربی وجود ندارد.");
            return;
        }
        ((TextView) activity.binding.emptyCoursesText).setText("");
        for (ApiModels.CourseCard course : details.courses) {
            ((LinearLayout) activity.binding.coursesContainer).addView(CoursesActivity.createCourseCard(activity, course));
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((ProgressBar) activity.binding.progressBar).setVisibility(View.GONE);
        CoachDetailsActivity.showError(activity, activity.getString(R.string.network_error));
    }
}

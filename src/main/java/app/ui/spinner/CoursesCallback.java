/*
 * Applies the course-list response to CoursesActivity, and both callbacks first stop the
 * swipe-refresh indicator. A success with a non-null list rebuilds listContainer with one card per
 * course. Every other outcome shows an error through CoursesActivity.showError.
 */
package app.ui.spinner;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.learning.CoursesActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoursesCallback implements Callback {
	public final CoursesActivity activity;

	public CoursesCallback(CoursesActivity coursesactivity) {
		activity = coursesactivity;
	}

	@Override
	public final void onFailure(Call call, Throwable throwable) {
		((SwipeRefreshLayout) activity.binding.swipeRefresh).setRefreshing(false);
		CoursesActivity.showError(activity, activity.getString(R.string.network_error));
	}

	@Override
	public final void onResponse(Call call, Response apiresponse) {
		((SwipeRefreshLayout) activity.binding.swipeRefresh).setRefreshing(false);
		ApiModels.ApiEnvelope obj = (ApiModels.ApiEnvelope) apiresponse.body();
		// A succeeded envelope with null data is not taken as success. It drops through to the
		// server-message error below, as does any failed or bodiless response.
		if (apiresponse.isSuccessful() && obj != null && obj.succeeded) {
			List courses = (List) obj.data;
			if (courses != null) {
				((LinearLayout) activity.binding.listContainer).removeAllViews();
				// Old cards are removed before new ones are added, so reloads do not duplicate
				// them. emptyText gets a fixed notice only for an empty list.
				TextView textview = (TextView) activity.binding.emptyText;
				String s;
				if (courses.isEmpty()) {
					s = "\u062f\u0648\u0631\u0647\u200c\u0627\u06cc \u0628\u0627 \u0627\u06cc\u0646 \u0645\u0634\u062e\u0635\u0627\u062a \u067e\u06cc\u062f\u0627 \u0646\u0634\u062f.";
				} else {
					s = "";
				}
				textview.setText(s);
				for (ApiModels.CourseCard card : (List<ApiModels.CourseCard>) courses) {
					((LinearLayout) activity.binding.listContainer).addView(CoursesActivity.createCourseCard(activity, card));
				}
				return;
			}
		}
		String message = ApiModels.serverMessage(apiresponse, "\u0641\u0647\u0631\u0633\u062a \u062f\u0648\u0631\u0647\u200c\u0647\u0627 \u062f\u0631\u06cc\u0627\u0641\u062a \u0646\u0634\u062f.");
		CoursesActivity.showError(activity, message);
	}
}

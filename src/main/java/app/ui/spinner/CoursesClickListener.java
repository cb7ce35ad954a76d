/*
 * Routes a click by action: 0 finishes CoursesActivity, and 1 or any other value reloads the list
 * through loadCourses.
 */
package app.ui.spinner;

import android.view.View;

import ir.galvemex.app.ui.learning.CoursesActivity;

public final class CoursesClickListener implements android.view.View.OnClickListener {
	public final int action;
	public final CoursesActivity activity;

	public CoursesClickListener(CoursesActivity coursesactivity, int i) {
		action = i;
		activity = coursesactivity;
	}

	@Override
	public final void onClick(View view) {
		switch (action) {
			case 0:
				activity.finish();
				break;

			case 1:
				activity.loadCourses();
				break;

			default:
				activity.loadCourses();
				break;
		}
	}
}

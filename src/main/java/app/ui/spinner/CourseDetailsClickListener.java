/*
 * Dispatches the course details screen's buttons by an action code chosen when each listener is
 * built.
 */
package app.ui.spinner;

import android.content.Intent;
import android.view.View;

import ir.galvemex.app.ui.learning.CoachDetailsActivity;
import ir.galvemex.app.ui.learning.CourseDetailsActivity;

public final class CourseDetailsClickListener implements View.OnClickListener {
    public final int action;
    public final CourseDetailsActivity activity;

    public CourseDetailsClickListener(CourseDetailsActivity activity,int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override public void onClick(View view) {
        // Code 0 closes the screen and 2 reloads the course. Code 3 opens the coach's details
        // screen with the course's coachSlug as the "coach_slug" extra. Any code not listed opens
        // the purchase dialog for the whole course at its full price.
        switch (action) {
            case 0: activity.finish(); break;
            case 1: break; // this button triggers no action
            case 2: activity.loadCourse(); break;
            case 3: {
                String coachSlug = activity.course.coachSlug;
                activity.startActivity(new Intent(activity, CoachDetailsActivity.class).putExtra("coach_slug", coachSlug));
                break;
            }
            default: activity.showPurchaseDialog(1, activity.course.id,
                    "خرید کامل «" + activity.course.title + "»",
                    activity.course.fullPriceRial); break;
        }
    }
}

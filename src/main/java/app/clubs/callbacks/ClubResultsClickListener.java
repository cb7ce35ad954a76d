/*
 * One click handler is shared by several controls on the results screen, and action selects its
 * behaviour. Action 0 closes the screen, 1 reloads the results, and any other value starts
 * choosing a new deadline. The deadline flow opens a date picker here. DeadlineDateSetListener
 * then asks for a time, and DeadlineTimeSetListener sends the request.
 */
package app.clubs.callbacks;

import android.app.DatePickerDialog;
import android.view.View;

import ir.galvemex.app.ui.clubs.ClubResultsActivity;

import java.time.ZonedDateTime;

public final class ClubResultsClickListener implements View.OnClickListener {
    public final ClubResultsActivity activity;
    public final int action;

    public ClubResultsClickListener(ClubResultsActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        ClubResultsActivity activity = this.activity;
        switch (action) {
            case 0:
                activity.finish();
                break;
            case 1:
                activity.loadResults();
                break;
            default:
                // The suggested deadline is this time tomorrow, truncated to the minute; for
                // example, now at 14:37:52 gives 14:37:00 tomorrow. Its hour and minute later seed
                // the time picker.
                ZonedDateTime deadline = ZonedDateTime.now().plusDays(1).withSecond(0).withNano(0);
                // DatePickerDialog counts months from 0, hence getMonthValue() - 1.
                DatePickerDialog picker = new DatePickerDialog(activity, new DeadlineDateSetListener(activity, deadline),
                        deadline.getYear(), deadline.getMonthValue() - 1, deadline.getDayOfMonth());
                // Days before today cannot be picked.
                picker.getDatePicker().setMinDate(System.currentTimeMillis());
                picker.show();
        }
    }
}

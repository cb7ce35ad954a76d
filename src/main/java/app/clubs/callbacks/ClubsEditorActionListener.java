/*
 * Keyboard action listener for the clubs screen, with one instance per field. It returns true,
 * consuming the event, only when the action matches the IME action that field expects, so any
 * other action keeps its default handling.
 */
package app.clubs.callbacks;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import ir.galvemex.app.ui.clubs.ClubsActivity;

public final class ClubsEditorActionListener implements TextView.OnEditorActionListener {
    public final int action;
    public final ClubsActivity activity;
    public ClubsEditorActionListener(ClubsActivity activity, int action) { this.action = action; this.activity = activity; }
    @Override public boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        // action 0 handles the search field, any other value the field submitted with "done"
        switch (action) {
            // The search path calls performClick on the search button, so pressing the keyboard
            // key and tapping the button run the same handler.
            case 0: { boolean submit = actionId == EditorInfo.IME_ACTION_SEARCH; if (submit) activity.binding.searchButton.performClick(); return submit; }
            default: { boolean submit = actionId == EditorInfo.IME_ACTION_DONE; if (submit) activity.submitJoinCode(); return submit; }
        }
    }
}

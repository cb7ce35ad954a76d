/*
 * Handles the search button in the direct-invite dialog. It trims the query and shows a field
 * error if fewer than two characters remain. Otherwise it disables the search button and enqueues
 * searchClubUsers for the current club. The results container, selection map, status text and
 * invite button are all passed to UserSearchCallback, which receives the reply.
 */
package app.clubs.callbacks;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;

import java.util.LinkedHashMap;

public final class UserSearchClickListener implements android.view.View.OnClickListener {
    public final ClubDetailsActivity activity;
    public final EditText searchInput;
    public final MaterialButton search;
    public final LinearLayout results;
    public final LinkedHashMap selectedUsers;
    public final TextView status;
    public final MaterialButton invite;

    public UserSearchClickListener(ClubDetailsActivity activity, EditText searchInput, MaterialButton search, LinearLayout results, LinkedHashMap selectedUsers, TextView status, MaterialButton invite) {
        this.activity = activity;
        this.searchInput = searchInput;
        this.search = search;
        this.results = results;
        this.selectedUsers = selectedUsers;
        this.status = status;
        this.invite = invite;
    }

    @Override
    public void onClick(View ignored) {
        String query = searchInput.getText().toString().trim();
        // For example, the input "  a " trims to "a" with length 1, so an error is shown and no
        // request is sent.
        if (query.length() < 2) {
            searchInput.setError("حداقل ۲ نویسه وارد کنید.");
            return;
        }
        // The button is disabled before enqueueing, so repeated taps cannot start parallel
        // searches; the same button is handed to the callback.
        search.setEnabled(false);
        ((GalveMexApi) activity.app.apiFactory.authApi).searchClubUsers(activity.details.id, query).enqueue(new UserSearchCallback(activity, search, results, selectedUsers, status, invite));
    }
}

/*
 * Fills the results list of a user search used to pick club members: each returned user becomes a
 * button that toggles selection through SelectionClickListener, which shares the selectedUsers
 * map, summary text and confirm button with this callback. The map is passed in by the caller,
 * keyed by user id, and this callback never clears it, so picks survive across searches.
 */
package app.clubs.callbacks;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubDetailsActivity;
import ir.galvemex.app.R;

import java.util.LinkedHashMap;
import java.util.List;

import retrofit2.Call;
import com.google.android.material.snackbar.Snackbar;
import retrofit2.Callback;
import retrofit2.Response;

public final class UserSearchCallback implements Callback {
    public final ClubDetailsActivity activity;
    public final MaterialButton submitButton;
    public final LinearLayout resultsContainer;
    public final LinkedHashMap selectedUsers;
    public final TextView summaryView;
    public final MaterialButton confirmButton;

    public UserSearchCallback(ClubDetailsActivity activity, MaterialButton submitButton, LinearLayout resultsContainer, LinkedHashMap selectedUsers, TextView summaryView, MaterialButton confirmButton) {
        this.activity = activity;
        this.submitButton = submitButton;
        this.resultsContainer = resultsContainer;
        this.selectedUsers = selectedUsers;
        this.summaryView = summaryView;
        this.confirmButton = confirmButton;
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Re-enabled before anything else so every reply lets the user search again.
        submitButton.setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // Old results are removed on every reply, and errors are shown inside the list rather than
        // as a snackbar.
        resultsContainer.removeAllViews();
        if (!response.isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            resultsContainer.addView(ViewFactory.createMutedText(activity, ApiModels.serverMessage(response, "جست\u200cوجو انجام نشد."), 13.0F));
            return;
        }
        // An empty list shows a notice, and the loop below then adds nothing.
        if (((List) envelope.data).isEmpty()) {
            resultsContainer.addView(ViewFactory.createMutedText(activity, "کاربری پیدا نشد.", 13.0F));
        }
        for (ApiModels.ClubUserSearch user : (List<ApiModels.ClubUserSearch>) envelope.data) {
            MaterialButton row = ViewFactory.createButton(activity, user.displayName + "  @" + user.userName, false);
            // users with a pending or active membership (status below 3) cannot be picked
            row.setEnabled(user.membershipStatus == null || user.membershipStatus.intValue() >= 3);
            // Users already in the map from an earlier search are marked with a check, so the
            // picks stay visible when results change.
            if (selectedUsers.containsKey(user.userId)) {
                row.setText("✓ " + user.displayName + "  @" + user.userName);
            }
            row.setOnClickListener(new SelectionClickListener(this, selectedUsers, user, row, summaryView, confirmButton));
            resultsContainer.addView(row);
        }
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        submitButton.setEnabled(true);
        // On a transport failure the previous results stay in the list.
        Snackbar.make(activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}

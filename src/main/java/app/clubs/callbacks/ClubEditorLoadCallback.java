/*
 * Retrofit callback that fills the club editor form from a fetched club. Both the response and
 * failure paths re-enable the save button first, so the form becomes usable however the call ends.
 * On success, each text field and both switches are set from the returned ClubDetails. Otherwise a
 * snackbar shows the server's message or a default text.
 */
package app.clubs.callbacks;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;
import ir.galvemex.app.R;

import retrofit2.Call;

import com.google.android.material.snackbar.Snackbar;

import retrofit2.Callback;
import retrofit2.Response;

public final class ClubEditorLoadCallback implements Callback {

    public final ClubEditorActivity activity;

    public ClubEditorLoadCallback(ClubEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, Response result) {
        ClubEditorActivity act = this.activity;

        ((MaterialButton) act.binding.save).setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) result.body();
        // Any one of five conditions aborts: an HTTP failure, an empty body, succeeded false, no
        // data, or a club the user cannot manage. In each case the form keeps its current
        // contents.
        if (!result.isSuccessful() || envelope == null || !envelope.succeeded
                || envelope.data == null || !((ApiModels.ClubDetails) envelope.data).canManage) {
            // A duration of 0 is the value of Snackbar.LENGTH_LONG, the same length the failure
            // path uses.
            Snackbar.make((LinearLayout) act.binding.root,
                    ApiModels.serverMessage(result, "اطلاعات باشگاه دریافت نشد."),
                    0).show();
            return;
        }
        // maxStudents is an int, so it is written back as its decimal string.
        ApiModels.ClubDetails club = (ApiModels.ClubDetails) envelope.data;
        ((TextInputEditText) act.binding.name).setText(club.name);
        ((TextInputEditText) act.binding.slug).setText(club.slug);
        ((TextInputEditText) act.binding.summary).setText(club.summary);
        ((TextInputEditText) act.binding.description).setText(club.description);
        ((TextInputEditText) act.binding.maxStudents).setText(String.valueOf(club.maxStudents));
        ((MaterialSwitch) act.binding.publicClub).setChecked(club.publicClub);
        ((MaterialSwitch) act.binding.requireApproval).setChecked(club.requireJoinApproval);
    }

    @Override
    public void onFailure(Call call, Throwable t) {
        ((MaterialButton) this.activity.binding.save).setEnabled(true);
        Snackbar.make((LinearLayout) this.activity.binding.root, R.string.network_error, Snackbar.LENGTH_LONG).show();
    }
}

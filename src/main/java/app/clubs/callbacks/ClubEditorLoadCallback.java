package app.clubs.callbacks;

import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;

import retrofit2.Call;

import snackbars.SnackbarHelper;

import net.ApiCallback;
import net.ApiResponse;

public final class ClubEditorLoadCallback implements ApiCallback {

    public final ClubEditorActivity activity;

    public ClubEditorLoadCallback(ClubEditorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call call, ApiResponse result) {
        // The save button is re-enabled on every response path, not only on success.
        ClubEditorActivity act = this.activity;

        ((MaterialButton) act.binding.saveButton).setEnabled(true);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) result.body;
        // The checks short-circuit, so data is cast only after it is known non-null. A club the
        // user cannot manage counts as a failed load, and the fields are left unchanged.
        if (!result.raw.isSuccessful() || envelope == null || !envelope.succeeded
                || envelope.data == null || !((ApiModels.ClubDetails) envelope.data).canManage) {
            SnackbarHelper.make((LinearLayout) act.binding.root,
                    ApiModels.serverMessage(result, "اطلاعات باشگاه دریافت نشد."),
                    0).show();
            return;
        }
        // Capacity is written as a decimal string, so 25 shows as "25", which the save path parses
        // back.
        ApiModels.ClubDetails club = (ApiModels.ClubDetails) envelope.data;
        ((TextInputEditText) act.binding.nameInput).setText(club.name);
        ((TextInputEditText) act.binding.slugInput).setText(club.slug);
        ((TextInputEditText) act.binding.summaryInput).setText(club.summary);
        ((TextInputEditText) act.binding.descriptionInput).setText(club.description);
        ((TextInputEditText) act.binding.capacityInput).setText(String.valueOf(club.maxStudents));
        ((MaterialSwitch) act.binding.publicSwitch).setChecked(club.publicClub);
        ((MaterialSwitch) act.binding.approvalSwitch).setChecked(club.requireJoinApproval);
    }

    /**
     * Transport failure also re-enables saving and shows the generic error.
     */
    @Override
    public void onFailure(Call call, Throwable t) {
        ((MaterialButton) this.activity.binding.saveButton).setEnabled(true);
        SnackbarHelper.makeError((LinearLayout) this.activity.binding.root).show();
    }
}

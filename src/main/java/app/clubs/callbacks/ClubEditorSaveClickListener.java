package app.clubs.callbacks;

import android.view.View;

import app.chess.ui.PersianFormat;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.materialswitch.MaterialSwitch;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubEditorActivity;

public final class ClubEditorSaveClickListener implements View.OnClickListener {

    public final int action;
    public final ClubEditorActivity activity;

    public ClubEditorSaveClickListener(ClubEditorActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int action = this.action;

        ClubEditorActivity act = this.activity;

        switch (action) {
            case 0: {
                act.finish();
                break;
            }
            default:
                // اعتبارسنجی نام باشگاه
                String name = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.nameInput);
                // The trimmed name must have at least 3 characters. The error is shown and focus
                // moves to the name field.
                if (name.length() < 3) {
                    ((TextInputEditText) act.binding.nameInput).setError("نام باشگاه باید حداقل ۳ نویسه باشد.");
                    ((TextInputEditText) act.binding.nameInput).requestFocus();
                    return;
                }

                // اعتبارسنجی ظرفیت
                int maxStudents;
                // Persian digits are converted to Latin before parsing, so "۱۲" parses as 12.
                // Empty or non-numeric text, or a value beyond int range, throws and becomes 0.
                try {
                    String capacityText = PersianFormat.toLatinDigits(ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.capacityInput));
                    maxStudents = Integer.parseInt(capacityText);
                } catch (NumberFormatException ex) {
                    maxStudents = 0;
                }
                // Allowed range is 1 to 500 inclusive. The 0 from a failed parse also lands here,
                // so one message covers both bad number and bad range.
                if (maxStudents < 1 || maxStudents > 500) {
                    ((TextInputEditText) act.binding.capacityInput).setError("ظرفیت باید بین ۱ تا ۵۰۰ باشد.");
                    return;
                }

                // ساخت درخواست
                ApiModels.ClubUpsertRequest req = new ApiModels.ClubUpsertRequest();
                req.name = name;
                req.slug = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.slugInput);
                req.summary = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.summaryInput);
                req.description = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.descriptionInput);
                req.maxStudents = maxStudents;
                req.publicClub = ((MaterialSwitch) act.binding.publicSwitch).isChecked();
                req.requireJoinApproval = ((MaterialSwitch) act.binding.approvalSwitch).isChecked();

                ((MaterialButton) act.binding.saveButton).setEnabled(false);

                // A null clubId creates a new club; otherwise the existing club is updated. The
                // save button stays disabled until ClubEditorSaveCallback re-enables it on either
                // outcome, which blocks double submission.
                String clubId = act.clubId;
                (clubId == null
                        ? ((GalveMexApi) act.app.apiClient.api).createClub(req)
                        : ((GalveMexApi) act.app.apiClient.api).updateClub(clubId, req)).e(new ClubEditorSaveCallback(act));
                break;
        }
    }
}

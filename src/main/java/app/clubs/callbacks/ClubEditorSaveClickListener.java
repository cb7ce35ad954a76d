/*
 * Click handler for the club editor: action 0 closes the screen, and any other code validates the
 * form and sends it. Validation stops at the first bad field and marks that field with an error. A
 * valid form becomes a ClubUpsertRequest and the save button is disabled. The request goes to
 * createClub when the screen has no clubId, or to updateClub otherwise. ClubEditorSaveCallback
 * re-enables the button when the call ends.
 */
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
                String name = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.name);
                // Counts chars of the trimmed text, so a two-character name fails and a
                // three-character name passes.
                if (name.length() < 3) {
                    ((TextInputEditText) act.binding.name).setError("نام باشگاه باید حداقل ۳ نویسه باشد.");
                    ((TextInputEditText) act.binding.name).requestFocus();
                    return;
                }

                // اعتبارسنجی ظرفیت
                int maxStudents;
                try {
                    // Digits go through toLatinDigits before parseInt, so the field's digits are
                    // read as Latin ones.
                    String capacityText = PersianFormat.toLatinDigits(ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.maxStudents));
                    maxStudents = Integer.parseInt(capacityText);
                } catch (NumberFormatException ex) {
                    // Empty or non-numeric input becomes 0, which the range check below rejects,
                    // just as it rejects 501.
                    maxStudents = 0;
                }
                // Unlike the name check, this error does not move focus to the field.
                if (maxStudents < 1 || maxStudents > 500) {
                    ((TextInputEditText) act.binding.maxStudents).setError("ظرفیت باید بین ۱ تا ۵۰۰ باشد.");
                    return;
                }

                // ساخت درخواست
                ApiModels.ClubUpsertRequest req = new ApiModels.ClubUpsertRequest();
                req.name = name;
                req.slug = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.slug);
                req.summary = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.summary);
                req.description = ClubEditorActivity.getTrimmedText((TextInputEditText) act.binding.description);
                req.maxStudents = maxStudents;
                req.publicClub = ((MaterialSwitch) act.binding.publicClub).isChecked();
                req.requireJoinApproval = ((MaterialSwitch) act.binding.requireApproval).isChecked();

                ((MaterialButton) act.binding.save).setEnabled(false);

                // A null clubId means the editor is creating a new club.
                String clubId = act.clubId;
                (clubId == null
                        ? ((GalveMexApi) act.app.apiFactory.authApi).createClub(req)
                        : ((GalveMexApi) act.app.apiFactory.authApi).updateClub(clubId, req)).enqueue(new ClubEditorSaveCallback(act));
                break;
        }
    }
}

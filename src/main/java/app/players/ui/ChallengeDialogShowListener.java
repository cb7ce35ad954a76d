/*
 * Runs once the challenge dialog is on screen and replaces the positive button's click handler
 * with a ChallengeSubmitListener, passing on every value the submit step needs. This has to happen
 * in onShow: the dialog's buttons are only available once it is shown. A listener set directly on
 * the button also keeps the dialog open when clicked instead of letting it dismiss, so the dialog
 * can stay up while the request runs.
 */
package app.players.ui;

import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.material.materialswitch.MaterialSwitch;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.data.api.GalveMexApi;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ChallengeDialogShowListener implements DialogInterface.OnShowListener {
    public final AlertDialog dialog;
    public final GalveMexApi api;
    public final Consumer callback;
    public final String opponentId;
    public final String opponentName;
    public final MaterialSwitch ratedSwitch;
    public final Spinner spinner;
    public final ArrayList timeControls;

    public ChallengeDialogShowListener(AlertDialog dialog, Spinner spinner, ArrayList timeControls, String opponentId, MaterialSwitch materialSwitch, GalveMexApi galveMexApi, Consumer consumer, String opponentName) {
        this.dialog = dialog;
        this.spinner = spinner;
        this.timeControls = timeControls;
        this.opponentId = opponentId;
        this.ratedSwitch = materialSwitch;
        this.api = galveMexApi;
        this.callback = consumer;
        this.opponentName = opponentName;
    }

    @Override // android.content.DialogInterface.OnShowListener
    public final void onShow(DialogInterface dialogInterface) {
        AlertDialog dialog = this.dialog;
        // The stored dialog is used here; the dialogInterface argument is not read.
        Button button = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        button.setOnClickListener(new ChallengeSubmitListener(this.spinner, this.timeControls, this.opponentId, this.ratedSwitch, button, this.api, dialog, this.callback, this.opponentName));
    }
}

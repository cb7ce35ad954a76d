/*
 * Turns the dialog's current choices into a challenge request and sends it. The selected spinner
 * position picks a time control from the shared list, and the rated switch sets the rated flag.
 * The send button stays disabled until ChallengeRequestCallback answers, and the dialog stays open
 * meanwhile.
 */
package app.players.ui;

import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.material.materialswitch.MaterialSwitch;

import androidx.appcompat.app.AlertDialog;

import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;
import java.util.function.Consumer;

public final class ChallengeSubmitListener implements View.OnClickListener {
    public final GalveMexApi api;
    public final Button button;
    public final Consumer callback;
    public final AlertDialog dialog;
    public final String opponentId;
    public final String opponentName;
    public final MaterialSwitch ratedSwitch;
    public final Spinner spinner;
    public final ArrayList timeControls;

    public ChallengeSubmitListener(Spinner spinner, ArrayList timeControls, String opponentId, MaterialSwitch materialSwitch, Button button, GalveMexApi galveMexApi, AlertDialog dialog, Consumer consumer, String opponentName) {
        this.spinner = spinner;
        this.timeControls = timeControls;
        this.opponentId = opponentId;
        this.ratedSwitch = materialSwitch;
        this.button = button;
        this.api = galveMexApi;
        this.dialog = dialog;
        this.callback = consumer;
        this.opponentName = opponentName;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        int selectedItemPosition = this.spinner.getSelectedItemPosition();
        // With no selection (position -1) or a position past the end of the list, nothing is sent
        // and the dialog stays as it is.
        if (selectedItemPosition < 0 || selectedItemPosition >= this.timeControls.size()) {
            return;
        }
        // Positions match list indexes because the spinner is populated from this same list, so
        // the selected entry supplies the initial and increment seconds.
        ApiModels.TimeControl timeControl = (ApiModels.TimeControl) this.timeControls.get(selectedItemPosition);
        ApiModels.ChallengeCreateRequest challengeCreateRequest = new ApiModels.ChallengeCreateRequest();
        challengeCreateRequest.opponentUserId = this.opponentId;
        challengeCreateRequest.initialSeconds = timeControl.initialSeconds;
        challengeCreateRequest.incrementSeconds = timeControl.incrementSeconds;
        challengeCreateRequest.rated = this.ratedSwitch.isChecked();
        Button button = this.button;
        // The button is disabled before enqueue so repeated taps cannot send duplicate challenges;
        // the callback re-enables it on any failure.
        button.setEnabled(false);
        this.api.createChallenge(challengeCreateRequest).enqueue(new ChallengeRequestCallback(this.dialog, this.callback, this.opponentName, button));
    }
}

/*
 * Builds an invite request from the time control selected in the spinner and the state of the
 * rated switch, then sends it through the given API. The create button is disabled before the
 * call, so it cannot be pressed again while the request is pending. InviteLinkCallback receives
 * the same button, error sink, progress dialog, activity and chosen time control. It re-enables
 * the button on failure or shares the link on success.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui.handlers.ResultConsumer;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;

/** Creates an invite for the selected time control and rated setting. */
public final class InviteCreateClickListener implements View.OnClickListener {

    public final Spinner                  timeControlSpinner;
    /**
     * Raw list of ApiModels.TimeControl whose entries are cast when read. Its positions must line
     * up with the spinner's items, because the selected position indexes it directly.
     */
    public final ArrayList timeControls;
    public final MaterialSwitch           ratedSwitch;
    public final Button                   createButton;
    public final GalveMexApi               api;
    public final ResultConsumer errorSink;
    public final AlertDialog       progressDialog;
    public final AppCompatActivity activity;

    public InviteCreateClickListener(Spinner spinner, ArrayList timeControls,
                                     MaterialSwitch ratedSwitch, Button createButton, GalveMexApi api, ResultConsumer errorSink,
                                     AlertDialog progressDialog, AppCompatActivity activity) {
        this.timeControlSpinner = spinner;
        this.timeControls       = timeControls;
        this.ratedSwitch        = ratedSwitch;
        this.createButton       = createButton;
        this.api                = api;
        this.errorSink          = errorSink;
        this.progressDialog     = progressDialog;
        this.activity           = activity;
    }

    @Override
    public void onClick(View v) {
        final int pos = timeControlSpinner.getSelectedItemPosition();
        // Guards against an empty or not-yet-loaded list, where the position can be -1 (no
        // selection) or beyond the list size.
        if (pos < 0 || pos >= timeControls.size()) return;

        ApiModels.TimeControl tc = (ApiModels.TimeControl) timeControls.get(pos);
        ApiModels.InviteCreateRequest request = new ApiModels.InviteCreateRequest();
        request.initialSeconds   = tc.initialSeconds;
        request.incrementSeconds = tc.incrementSeconds;
        request.rated            = ratedSwitch.isChecked();

        createButton.setEnabled(false);
        api.createInvite(request).enqueue(
                new InviteLinkCallback(createButton, errorSink, progressDialog, activity, tc));
    }
}

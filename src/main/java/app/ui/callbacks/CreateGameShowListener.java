/*
 * Runs when the dialog appears, the point from which AlertDialog.getButton returns the positive
 * button instead of null, and installs an InviteCreateClickListener on that button. Setting the
 * click listener directly on the button replaces AlertDialog's own handler, so a tap no longer
 * closes the dialog by itself. The spinner, its value list, the rated switch, the API client, the
 * result consumer and the activity are held only to pass them on at that moment.
 */
package app.ui.callbacks;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import android.content.DialogInterface;
import android.widget.Button;
import android.widget.Spinner;

import com.google.android.material.materialswitch.MaterialSwitch;

import app.ui.handlers.ResultConsumer;
import ir.galvemex.app.data.api.GalveMexApi;

import java.util.ArrayList;

public final class CreateGameShowListener implements DialogInterface.OnShowListener {
    public final AppCompatActivity activity;
    public final ResultConsumer adapter;
    public final GalveMexApi apiClient;
    public final AlertDialog dialog;
    public final MaterialSwitch ratedSwitch;
    public final Spinner spinner;
    public final ArrayList values;

    /**
     * All references are stored as given and used only in onShow.
     */
    public CreateGameShowListener(AlertDialog dialog, Spinner spinner, ArrayList values, MaterialSwitch ratedSwitch, GalveMexApi apiClient, ResultConsumer adapter, AppCompatActivity activity) {
        this.dialog = dialog;
        this.spinner = spinner;
        this.values = values;
        this.ratedSwitch = ratedSwitch;
        this.apiClient = apiClient;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public final void onShow(DialogInterface dialogInterface) {
        Button button = this.dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        // Replaces the button's click handling with InviteCreateClickListener, which gets the
        // selection views, the API client and the dialog.
        button.setOnClickListener(new InviteCreateClickListener(this.spinner, this.values, this.ratedSwitch, button, this.apiClient, this.adapter, this.dialog, this.activity));
    }
}

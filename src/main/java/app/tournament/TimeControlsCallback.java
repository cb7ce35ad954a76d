/*
 * Fills the create screen's time-control spinner from the server's list. A succeeded reply with a
 * non-empty list replaces the activity's entries and builds one label per entry. It preselects the
 * recommended entry and enables the create button only if creation access was already granted. An
 * empty list counts as a failure: it only shows an error and leaves entries and the button
 * unchanged.
 */
package app.tournament;

import android.view.View;
import android.widget.ArrayAdapter;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentCreateActivity;

import java.time.ZoneId;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class TimeControlsCallback implements Callback {
    public final OnlineTournamentCreateActivity activity;

    public TimeControlsCallback(OnlineTournamentCreateActivity onlineTournamentCreateActivity) {
        this.activity = onlineTournamentCreateActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        onlineTournamentCreateActivity.showError(onlineTournamentCreateActivity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        boolean enabled;
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        boolean successful = apiResponse.isSuccessful();
        OnlineTournamentCreateActivity onlineTournamentCreateActivity = this.activity;
        // The envelope data is treated as a raw List, and each element is cast to TimeControl in
        // the loop below.
        if (successful && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null && !((List) apiEnvelope.data).isEmpty()) {
            onlineTournamentCreateActivity.entries = (List) apiEnvelope.data;
            List<String> arrayList = new ArrayList<>();
            int selected = 0;
            for (int index = 0; index < onlineTournamentCreateActivity.entries.size(); index++) {
                ApiModels.TimeControl timeControl = (ApiModels.TimeControl) onlineTournamentCreateActivity.entries.get(index);
                // Each label is the formatted time control, a middle-dot separator, then the
                // category. For example, initialSeconds 180, incrementSeconds 2 and category
                // "blitz" give formatTimeControl(180, 2) followed by " · blitz".
                StringBuilder sb = new StringBuilder();
                sb.append(PersianFormat.formatTimeControl(timeControl.initialSeconds, timeControl.incrementSeconds));
                sb.append(" · ");
                sb.append(timeControl.category);
                arrayList.add(sb.toString());
                // If several entries are recommended, the last one wins. If none is recommended,
                // position 0 stays selected. Labels share indices with entries, so a spinner
                // position equals an entries index.
                if (timeControl.recommended) {
                    selected = index;
                }
            }
            onlineTournamentCreateActivity.binding.timeControlSpinner.setAdapter(new ArrayAdapter(onlineTournamentCreateActivity, android.R.layout.simple_spinner_dropdown_item, arrayList));
            onlineTournamentCreateActivity.binding.timeControlSpinner.setSelection(selected);
            View createButton = onlineTournamentCreateActivity.binding.createButton;
            // A null access means the creation-access reply has not been stored yet. The button
            // then stays disabled until CreationAccessCallback enables it.
            if (onlineTournamentCreateActivity.access == null || !onlineTournamentCreateActivity.access.allowed) {
                enabled = false;
            } else {
                enabled = true;
            }
            createButton.setEnabled(enabled);
            return;
        }
        ZoneId zoneId = OnlineTournamentCreateActivity.tehranZone;
        onlineTournamentCreateActivity.showError("کنترل‌های زمانی دریافت نشد.");
    }
}

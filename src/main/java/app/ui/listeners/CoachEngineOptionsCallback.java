/*
 * Loads engine game options from the server into the coach activity. The activity's three option
 * lists are refilled in place, so views already bound to them see the new items. After that,
 * populateSettings and then refreshStartButton run. A rejected or empty reply leaves both the
 * lists and the views untouched.
 */
package app.ui.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachGameActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class CoachEngineOptionsCallback implements Callback {
    public final CoachGameActivity activity;

    public CoachEngineOptionsCallback(CoachGameActivity a) {
        activity = a;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Non-empty server lists replace the current options, then the option views refresh.
        CoachGameActivity a = activity;
        // These are the activity's own list objects, not copies, so clear and addAll below change
        // what the activity holds.
        List<ApiModels.CoachGuidance> guidanceLevels = a.guidanceLevels;
        List<ApiModels.TimeControl> timeControls = a.timeControls;
        List<ApiModels.EngineLevel> engineLevels = a.engineLevels;
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.body();
        // A failed HTTP status, a missing body, an envelope that did not succeed or null data all
        // return here before any list is touched.
        if (!response.raw().isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            return;
        }
        // The cast assumes data is EngineGameOptions; any other type throws ClassCastException.
        ApiModels.EngineGameOptions o = (ApiModels.EngineGameOptions) envelope.data;
        if (o.engineLevels != null && !o.engineLevels.isEmpty()) {
            engineLevels.clear();
            engineLevels.addAll(o.engineLevels);
        }
        if (o.timeControls != null && !o.timeControls.isEmpty()) {
            timeControls.clear();
            timeControls.addAll(o.timeControls);
        }
        // The server's coachModes fill the activity's guidanceLevels list.
        if (o.coachModes != null && !o.coachModes.isEmpty()) {
            guidanceLevels.clear();
            guidanceLevels.addAll(o.coachModes);
        }
        // Settings are rebuilt first so the start button's state is computed from the updated
        // lists. This runs even when every list from the server was empty.
        a.populateSettings();
        a.refreshStartButton();
    }

    @Override
    public final void onFailure(Call call, Throwable t) {
        // Failures leave the current options unchanged.
    }
}

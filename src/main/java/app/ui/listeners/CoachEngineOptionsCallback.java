package app.ui.listeners;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.coach.CoachGameActivity;

import java.util.List;

import retrofit2.Call;

import ve.p0_2;

public final class CoachEngineOptionsCallback implements ve.f_2 {
    public final CoachGameActivity activity;

    public CoachEngineOptionsCallback(CoachGameActivity a) {
        activity = a;
    }

    @Override
    public final void q(Call call, p0_2 response) {
        // Non-empty server lists replace the current options, then the option views refresh.
        CoachGameActivity a = activity;
        List<ApiModels.CoachGuidance> guidanceLevels = a.guidanceLevels;
        List<ApiModels.TimeControl> timeControls = a.timeControls;
        List<ApiModels.EngineLevel> engineLevels = a.engineLevels;
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) response.b;
        // A failed HTTP status, missing body, unsuccessful envelope or null data all return before
        // any list changes or refresh.
        if (!response.a.c() || envelope == null || !envelope.succeeded || envelope.data == null) {
            return;
        }
        ApiModels.EngineGameOptions o = (ApiModels.EngineGameOptions) envelope.data;
        if (o.engineLevels != null && !o.engineLevels.isEmpty()) {
            // Lists are cleared and refilled in place, so other holders of these list objects see
            // the new entries. A null or empty server list keeps the current ones.
            engineLevels.clear();
            engineLevels.addAll(o.engineLevels);
        }
        if (o.timeControls != null && !o.timeControls.isEmpty()) {
            timeControls.clear();
            timeControls.addAll(o.timeControls);
        }
        if (o.coachModes != null && !o.coachModes.isEmpty()) {
            guidanceLevels.clear();
            guidanceLevels.addAll(o.coachModes);
        }
        a.refreshOptionViews();
    }

    @Override
    public final void s(Call call, Throwable t) {
        // Failures leave the current options unchanged.
    }
}

package ir.galvemex.app.ui.lab;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.s0_2;

import bc.ApiResult;
import bc.TimeControlLoader;

import ir.galvemex.app.data.model.ApiModels;

import app.api.ApiClients;

public final class LabViewModel extends s0_2 {
    public final ApiClients api;
    public final a0_2 summaryLiveData = new a0_2();
    /**
     * Starts as "all". FilterChipListener also writes "new", "practicing" or "mastered".
     */
    public String statusFilter = "all";

    public LabViewModel(ApiClients api) {
        this.api = api;
    }

    /**
     * Reads statusFilter at call time, so each call requests with the latest filter.
     */
    public final void loadSummary() {
        a0_2 liveData = this.summaryLiveData;
        // The current summary is passed along so it stays visible while reloading.
        TimeControlLoader.load(this.api.primaryApi.decisionLab(this.statusFilter, 100), liveData, liveData.d() == null ? null : (ApiModels.DecisionSummary) ((ApiResult) liveData.d()).data);
    }
}

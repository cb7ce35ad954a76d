/*
 * Holds the decision lab summary as LiveData together with the active status filter. loadSummary
 * requests the lab data for that filter and hands the call to TimeControlLoader.
 */
package ir.galvemex.app.ui.lab;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import bc.ApiResult;
import bc.TimeControlLoader;

import ir.galvemex.app.data.model.ApiModels;

import app.api.ApiClients;

public final class LabViewModel extends ViewModel {
    public final ApiClients api;
    public final MutableLiveData summary = new MutableLiveData();
    /**
     * Starts as "all". FilterChipListener replaces it with "new", "practicing", "mastered" or
     * "all".
     */
    public String statusFilter = "all";

    public LabViewModel(ApiClients api) {
        this.api = api;
    }

    public final void loadSummary() {
        // The stored value is cast to ApiResult, and its data to DecisionSummary. When nothing has
        // loaded yet, null is passed as the previous data.
        MutableLiveData liveData = this.summary;
        // The current summary is passed along so it stays visible while reloading.
        TimeControlLoader.load(this.api.primaryApi.decisionLab(this.statusFilter, 100), liveData, liveData.getValue() == null ? null : (ApiModels.DecisionSummary) ((ApiResult) liveData.getValue()).data);
    }
}

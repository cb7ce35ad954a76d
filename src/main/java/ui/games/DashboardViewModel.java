package ui.games;

import androidx.lifecycle.a0_2;
import androidx.lifecycle.s0_2;

import app.api.ApiClients;

import result.ApiResult;
import result.TimeControlLoader;

import ir.galvemex.app.data.model.ApiModels;

public final class DashboardViewModel extends s0_2 {
    public final a0_2 dashboardLiveData = new a0_2();
    public final ApiClients repository;

    public DashboardViewModel(ApiClients repository) {
        this.repository = repository;
    }

    public final void loadDashboard() {
        a0_2 liveData = this.dashboardLiveData;
        // Gives the loader the dashboard already held, or null if the live data has no value yet,
        // together with the new request.
        ApiModels.Dashboard dashboard = liveData.d() == null ? null : (ApiModels.Dashboard) ((ApiResult) liveData.d()).data;
        TimeControlLoader.load(this.repository.primaryApi.dashboard(), liveData, dashboard);
    }
}

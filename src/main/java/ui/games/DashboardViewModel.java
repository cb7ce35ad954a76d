/*
 * Holds dashboard state in one LiveData; loadDashboard passes the repository's dashboard call,
 * that LiveData and the last loaded dashboard to TimeControlLoader.
 */
package ui.games;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.api.ApiClients;

import bc.ApiResult;
import bc.TimeControlLoader;

import ir.galvemex.app.data.model.ApiModels;

public final class DashboardViewModel extends ViewModel {
    public final MutableLiveData dashboardLiveData = new MutableLiveData();
    public final ApiClients repository;

    public DashboardViewModel(ApiClients repository) {
        this.repository = repository;
    }

    public final void loadDashboard() {
        MutableLiveData liveData = this.dashboardLiveData;
        // This is null until something has been posted; otherwise the posted value is read as an
        // ApiResult and its data as the previous Dashboard.
        ApiModels.Dashboard dashboard = liveData.getValue() == null ? null : (ApiModels.Dashboard) ((ApiResult) liveData.getValue()).data;
        TimeControlLoader.load(this.repository.primaryApi.dashboard(), liveData, dashboard);
    }
}

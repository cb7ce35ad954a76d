/*
 * Retrofit callback for the clubs dashboard. It stores the dashboard on the activity and shows the
 * create-club button only when canCreateClub is true. Failures stop the refresh spinner and show a
 * message, leaving any previous dashboard untouched.
 */
package app.clubs.callbacks;

import android.view.View;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubsActivity;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class ClubsLoadCallback implements Callback {
    public final ClubsActivity activity;
    public ClubsLoadCallback(ClubsActivity activity) { this.activity = activity; }
    @Override public void onResponse(Call call, Response response) {
        ClubsActivity self = activity; self.binding.swipe.setRefreshing(false); ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body(); if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) { ClubsActivity.showMessage(self, ApiModels.serverMessage(response, "اطلاعات باشگاه\u200cها دریافت نشد.")); return; }
        // When loaded is already true, the stored dashboard and the button visibility are updated,
        // but renderContent is not called from here.
        self.dashboard = (ApiModels.ClubDashboard) body.data; self.binding.createClub.setVisibility(self.dashboard.canCreateClub ? View.VISIBLE : View.GONE); if (!self.loaded) self.renderContent(); }
    @Override public void onFailure(Call call, Throwable t) { ClubsActivity self = activity; self.binding.swipe.setRefreshing(false); ClubsActivity.showMessage(self, self.getString(R.string.network_error)); } }

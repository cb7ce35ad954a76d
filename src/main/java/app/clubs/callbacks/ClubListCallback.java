/*
 * Retrofit callback for a club list request. It replaces the club cards in the screen's content
 * container with the returned list and shows the status text only when that list is empty. The
 * refresh spinner is stopped first on every path, including network failure.
 */
package app.clubs.callbacks;

import android.view.View;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.clubs.ClubsActivity;

import java.util.List;

import retrofit2.Call;

import retrofit2.Callback;
import retrofit2.Response;

public final class ClubListCallback implements Callback {
    public final ClubsActivity activity;
    public ClubListCallback(ClubsActivity activity) { this.activity = activity; }
    @Override public void onResponse(Call call, Response response) {
        // On any failure the old cards stay in place, because removeAllViews runs only after all
        // the checks pass.
        ClubsActivity self = activity; self.binding.swipe.setRefreshing(false); ApiModels.ApiEnvelope body = (ApiModels.ApiEnvelope) response.body(); if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) { ClubsActivity.showMessage(self, ApiModels.serverMessage(response, "فهرست باشگاه\u200cها دریافت نشد.")); return; }
        self.binding.content.removeAllViews(); self.binding.status.setVisibility(((List) body.data).isEmpty() ? View.VISIBLE : View.GONE); self.binding.status.setText(((List) body.data).isEmpty() ? "باشگاهی با این مشخصات پیدا نشد." : "");
        // body.data is cast unchecked to List<ClubCard>, and each card is built with
        // createClubCard(club, false).
        for (ApiModels.ClubCard club : (List<ApiModels.ClubCard>) body.data) self.binding.content.addView(self.createClubCard(club, false)); }
    @Override public void onFailure(Call call, Throwable t) { ClubsActivity self = activity; self.binding.swipe.setRefreshing(false); ClubsActivity.showMessage(self, self.getString(R.string.network_error)); } }

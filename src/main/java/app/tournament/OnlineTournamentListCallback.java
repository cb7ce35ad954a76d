/*
 * Rebuilds the online tournament list from the server's reply. A failed request stops the swipe
 * spinner and shows the network error. A usable reply clears the container and shows the
 * empty-state text only for an empty list. It then adds one card per tournament, with its status,
 * title, optional summary and a TournamentTextUtils summary line; each card is tapped through
 * ActionClickListener kind 17.
 */
package app.tournament;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentsActivity;

import java.util.Iterator;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import com.google.android.material.color.MaterialColors;

public final class OnlineTournamentListCallback implements Callback {
    public final OnlineTournamentsActivity activity;

    public OnlineTournamentListCallback(OnlineTournamentsActivity onlineTournamentsActivity) {
        this.activity = onlineTournamentsActivity;
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        OnlineTournamentsActivity onlineTournamentsActivity = this.activity;
        ((SwipeRefreshLayout) onlineTournamentsActivity.binding.swipe).setRefreshing(false);
        OnlineTournamentsActivity.showError(onlineTournamentsActivity, onlineTournamentsActivity.getString(R.string.network_error));
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        OnlineTournamentsActivity onlineTournamentsActivity = this.activity;
        ((SwipeRefreshLayout) onlineTournamentsActivity.binding.swipe).setRefreshing(false);
        ApiModels.ApiEnvelope apiEnvelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // These are the same four checks as for the details reply: HTTP success, a body, succeeded
        // and non-null data. Anything else keeps the old cards and shows the server message with
        // its fallback.
        if (apiResponse.isSuccessful() && apiEnvelope != null && apiEnvelope.succeeded && apiEnvelope.data != null) {
            // Every view is removed before cards are added, so a refresh replaces the list instead
            // of appending to it. The status text is VISIBLE (0) for an empty list and GONE (8)
            // otherwise, and showHistory picks between its two wordings.
            List list = (List) apiEnvelope.data;
            ((LinearLayout) onlineTournamentsActivity.binding.listContainer).removeAllViews();
            ((TextView) onlineTournamentsActivity.binding.status).setVisibility(list.isEmpty() ? 0 : 8);
            ((TextView) onlineTournamentsActivity.binding.status).setText(list.isEmpty() ? onlineTournamentsActivity.showHistory ? "هنوز تاریخچه‌ای وجود ندارد." : "تورنومنت فعالی پیدا نشد." : "");
            Iterator it = list.iterator();
            while (it.hasNext()) {
                ApiModels.OnlineTournamentCard onlineTournamentCard = (ApiModels.OnlineTournamentCard) it.next();
                LinearLayout linearLayout = (LinearLayout) onlineTournamentsActivity.binding.listContainer;
                Context context = onlineTournamentsActivity;
                MaterialCardView materialCardView = new MaterialCardView(context, null);
                // Sizes go through toPixels: 20 gives the corner radius, 1 the stroke, 7 the top
                // and bottom margins and 16/14 the inner padding.
                materialCardView.setRadius(onlineTournamentsActivity.toPixels(20));
                materialCardView.setStrokeWidth(onlineTournamentsActivity.toPixels(1));
                materialCardView.setClickable(true);
                materialCardView.setFocusable(true);
                // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each card spans the container's
                // width and is as tall as its content.
                ViewGroup.MarginLayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
                layoutParams.setMargins(0, onlineTournamentsActivity.toPixels(7), 0, onlineTournamentsActivity.toPixels(7));
                materialCardView.setLayoutParams(layoutParams);
                LinearLayout linearLayout2 = new LinearLayout(context);
                // Orientation 1 is vertical, so the labels stack top to bottom in the order they
                // are added.
                linearLayout2.setOrientation(1);
                linearLayout2.setPadding(onlineTournamentsActivity.toPixels(16), onlineTournamentsActivity.toPixels(14), onlineTournamentsActivity.toPixels(16), onlineTournamentsActivity.toPixels(14));
                String statusLabel = TournamentTextUtils.statusLabel(onlineTournamentCard.status);
                // Joined tournaments get a suffix on the status label, which is then drawn at size
                // 12 in the theme's primary colour.
                if (onlineTournamentCard.joined) {
                    statusLabel = statusLabel + " · ثبت‌نام‌شده";
                }
                TextView createLabel = onlineTournamentsActivity.createLabel(12, statusLabel, true);
                createLabel.setTextColor(MaterialColors.getColor(createLabel, R.attr.colorPrimary));
                linearLayout2.addView(createLabel);
                // The title is the largest label, at size 19, and is added with no null check.
                linearLayout2.addView(onlineTournamentsActivity.createLabel(19, onlineTournamentCard.title, true));
                if (onlineTournamentCard.summary != null) {
                    int length = onlineTournamentCard.summary.length();
                    int i = 0;
                    // Only show the summary if it contains a non-whitespace code point
                    while (i < length) {
                        // For a summary of two spaces the loop steps past both and adds nothing.
                        // For " ab" it skips one space, adds the whole untrimmed summary at i = 1
                        // and breaks, so the label is added at most once.
                        int codePointAt = onlineTournamentCard.summary.codePointAt(i);
                        if (Character.isWhitespace(codePointAt)) {
                            i += Character.charCount(codePointAt);
                        } else {
                            linearLayout2.addView(onlineTournamentsActivity.createLabel(13, onlineTournamentCard.summary, false));
                            break;
                        }
                    }
                }
                // The line from TournamentTextUtils.summarize is added to every card, whether or
                // not a summary was shown.
                linearLayout2.addView(onlineTournamentsActivity.createLabel(13, TournamentTextUtils.summarize(onlineTournamentCard), false));
                materialCardView.addView(linearLayout2);
                // Each listener carries its own card, so a tap acts on that tournament.
                materialCardView.setOnClickListener(new ActionClickListener(onlineTournamentsActivity, 17, onlineTournamentCard));
                linearLayout.addView(materialCardView);
            }
            return;
        }
        OnlineTournamentsActivity.showError(onlineTournamentsActivity, ApiModels.serverMessage(apiResponse, "فهرست تورنومنت‌ها دریافت نشد."));
    }
}

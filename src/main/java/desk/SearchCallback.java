/*
 * Handles one Retrofit answer of the match desk queue poll. Both the success and the failure path
 * first reset the activity's loading flag and the refresh spinner, then report in statusLabel, and
 * each path ends with MatchDeskActivity.scheduleRefresh, so polling continues after errors too.
 */
package desk;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;

import app.chess.ui.PersianFormat;
import app.ui.callbacks.MultiClickListener;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * One answer of the match desk's queue poll: draws a row per waiting request (each with a claim
 * button), clears the loading flag and schedules the next poll.
 */
public final class SearchCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue>> {
    /**
     * The activity whose fields and views every callback here reads and writes.
     */
    public final MatchDeskActivity activity;

    public SearchCallback(MatchDeskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue>> call,
                           Response<ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue>> response) {
        MatchDeskActivity a = activity;
        // loading and the spinner are reset on every outcome, before the body is even looked at.
        a.loading = false;
        a.binding.refreshLayout.setRefreshing(false);
        ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue> body = response.body();
        // Any of four conditions counts as failure: an HTTP error, a null body, an envelope with
        // succeeded false, or null data; the server message or the fallback text goes to
        // statusLabel, and the rows from the last good poll stay.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            a.binding.statusLabel.setText(ApiModels.serverMessage(response, "دریافت درخواست‌ها انجام نشد."));
            MatchDeskActivity.scheduleRefresh(a);
            return;
        }
        ApiModels.MatchDeskQueue queue = body.data;
        LinearLayout list = a.binding.queueList;
        // Rows are rebuilt from scratch on each successful poll, so a request no longer in the
        // answer disappears from the list.
        list.removeAllViews();
        a.binding.statusLabel.setText(queue.items.isEmpty()
                ? "درخواست بدون حریفی در صف نیست."
                : PersianFormat.formatNumber(queue.items.size()) + " درخواست در صف · "
                        + PersianFormat.formatNumber(queue.activeResponderGames) + " بازی فعال شما");
        for (ApiModels.MatchDeskQueueItem item : queue.items) {
            MaterialCardView card = new MaterialCardView(a);
            LinearLayout column = new LinearLayout(a);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(a.dp(14), a.dp(10), a.dp(14), a.dp(10));
            // A displayName that is null or only whitespace falls back to userName, so "  " shows
            // the user name instead.
            String name = item.displayName == null || item.displayName.trim().isEmpty() ? item.userName : item.displayName;
            column.addView(a.createLabel(16, name + " · " + PersianFormat.formatNumber(item.rating), true));
            column.addView(a.createLabel(13, PersianFormat.formatTimeControl(item.initialSeconds, item.incrementSeconds)
                    + (item.rated ? " · ریتد" : " · دوستانه") + " · " + PersianFormat.formatNumber(item.waitSeconds) + " ثانیه انتظار", false));
            MaterialButton claim = new MaterialButton(a);
            claim.setText("پاسخ");
            // Each row's button gets its own listener holding the activity, that row's item and
            // the button itself.
            claim.setOnClickListener(new MultiClickListener(a, item, claim, 2));
            column.addView(claim);
            card.addView(column);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: each card spans the list's width, takes
            // its content's height and gets 4dp above and below.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
            params.setMargins(0, a.dp(4), 0, a.dp(4));
            list.addView(card, params);
        }
        // An empty queue hides the list, leaving only the status line.
        list.setVisibility(queue.items.isEmpty() ? View.GONE : View.VISIBLE);
        MatchDeskActivity.scheduleRefresh(a);
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.MatchDeskQueue>> call, Throwable t) {
        MatchDeskActivity a = activity;
        a.loading = false;
        a.binding.refreshLayout.setRefreshing(false);
        a.binding.statusLabel.setText("ارتباط با سرور برقرار نشد.");
        MatchDeskActivity.scheduleRefresh(a);
    }
}

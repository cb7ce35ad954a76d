/*
 * Handles the result of a push receipt request. When the server errors or the call fails, it posts
 * a delayed PushReceiptTask on the handler shared through PushReceipts.
 */
package push;

import android.content.Context;

import receipts.PushReceiptTask;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class PushReceiptCallback implements Callback {
    public final Context context;
    public final String campaignId;
    public final String event;
    public final int attempt;

    public PushReceiptCallback(int attempt, Context context, String campaignId, String event) {
        this.context = context;
        this.campaignId = campaignId;
        this.event = event;
        this.attempt = attempt;
    }

    @Override
    public final void onResponse(Call call, Response response) {
        // Successes and 4xx rejections end here. Only a non-success status of 500 or more retries.
        if (!response.isSuccessful() && response.code() >= 500) retry();
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        retry();
    }

    public final void retry() {
        // Attempts 0 and 1 may retry, after 1500 ms and 3000 ms. From attempt 2 on, the receipt is
        // dropped.
        if (attempt >= 2) return;
        PushReceipts.mainHandler.postDelayed(new PushReceiptTask(attempt, context, campaignId, event), 1500L * (attempt + 1));
    }
}

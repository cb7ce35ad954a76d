package receipts;

import android.content.Context;

import push.PushReceipts;

/**
 * Posted by PushReceiptCallback after a failed receipt: sends the same receipt again as the next
 * attempt.
 */
public final class PushReceiptTask implements Runnable {
    public final int attempt;
    public final Context context;
    public final String campaignId;
    public final String event;

    public PushReceiptTask(int attempt, Context context, String campaignId, String event) {
        this.attempt = attempt;
        this.context = context;
        this.campaignId = campaignId;
        this.event = event;
    }

    @Override
    public final void run() {
        PushReceipts.sendReceipt(attempt + 1, context, campaignId, event);
    }
}

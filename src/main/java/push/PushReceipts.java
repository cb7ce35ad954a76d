/*
 * Sends a push campaign receipt, marked received or opened, for the signed-in user. The request is
 * enqueued asynchronously, and PushReceiptCallback may repost it later through mainHandler.
 */
package push;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import retrofit2.Call;

public abstract class PushReceipts {
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static void sendReceipt(int attempt, Context context, String campaignId, String event) {
        // The whole id must be 32 hex digits or 36 characters of hex and hyphens, in any case.
        // Null or anything else sends nothing.
        if (campaignId == null || !campaignId.matches("(?i)[0-9a-f]{32}|[0-9a-f-]{36}")) return;
        // The context is cast directly, so callers must pass the application object itself.
        GalveMexApplication app = (GalveMexApplication) context;

        if (!app.themeStore.isSignedIn()) return;
        ApiModels.PushReceiptRequest body = new ApiModels.PushReceiptRequest();
        body.campaignId = campaignId;
        body.deviceId = app.themeStore.deviceId;
        // Any event other than a case-insensitive opened, including null, is reported as received.
        body.event = "opened".equalsIgnoreCase(event) ? "opened" : "received";

        Call call = ((GalveMexApi) app.apiFactory.authApi).recordPushReceipt(body);

        call.enqueue(new PushReceiptCallback(attempt, context, campaignId, event));
    }
}

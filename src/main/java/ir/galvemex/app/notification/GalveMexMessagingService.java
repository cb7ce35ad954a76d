/*
 * Turns incoming push messages into notifications, and stores and registers new push tokens. Each
 * message first makes sure both notification channels exist. It then branches on the data field
 * "type". A game challenge is handed to the app's ChallengeManager when that manager has a started
 * activity that can show it; otherwise it becomes a high-priority notification that expires. Any
 * other message sends a "received" receipt and becomes a general notification. Both kinds of
 * notification open NotificationRouterActivity, passing the link in the "notification_link" extra.
 */
package ir.galvemex.app.notification;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import app.ui.callbacks.ChallengeManager;
import app.ui.callbacks.DelayedTask;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

import java.time.Instant;

import push.PushReceipts;
import push.PushRegistration;

public final class GalveMexMessagingService extends FirebaseMessagingService {

    @Override
    public final void onMessageReceived(final RemoteMessage message) {
        // Channels must exist before posting on Android 8.0 and later. Creating a channel with an
        // id that already exists makes no second channel, so running this on every message only
        // refreshes the name and description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel msgChannel = new NotificationChannel("galvemex_general", "اعلان‌های کیش مات", NotificationManager.IMPORTANCE_HIGH);
            msgChannel.setDescription("پیام‌های مدیر و رویدادهای مهم حساب");
            NotificationChannel matchChannel = new NotificationChannel("galvemex_game_challenges", "درخواست‌های بازی", NotificationManager.IMPORTANCE_HIGH);
            matchChannel.setDescription("درخواست مستقیم بازی از بازیکنان کیش‌مات");
            matchChannel.enableVibration(true);
            NotificationManager nm = getSystemService(NotificationManager.class);
            nm.createNotificationChannel(msgChannel);
            nm.createNotificationChannel(matchChannel);
        }

        // The comparison ignores case, and a missing type yields null, which equalsIgnoreCase
        // rejects, so such messages take the general path.
        if ("game_challenge".equalsIgnoreCase(message.getData().get("type"))) {
            GalveMexApplication app = (GalveMexApplication) getApplication();
            ChallengeManager challengeManager = app.sessionMonitor;
            Activity currentActivity = (Activity) challengeManager.currentActivity.get();
            // While the app is in the foreground the challenge manager takes over instead of a notification
            if (challengeManager.startedActivityCount > 0 && ChallengeManager.canShowChallenge(currentActivity)) {
                // Returning here skips the whole notification path, including the expiry check
                // below.
                challengeManager.mainHandler.post(new DelayedTask(challengeManager, 2));
                return;
            }
            String title = message.getData().get("title");
            // A missing or blank title or body is replaced with fixed fallback text.
            if (title == null || isBlank(title)) title = "درخواست بازی تازه";
            String body = message.getData().get("body");
            if (body == null || isBlank(body)) body = "یک بازیکن شما را به بازی آنلاین دعوت کرده است.";
            final String code = message.getData().get("challengeId");
            String link = message.getData().get("link");
            if (link == null || isBlank(link)) link = "galvemex://challenge/" + code;
            final String expiresAtUtc = message.getData().get("expiresAtUtc");
            long remainingMillis;
            try {
                // A missing or blank expiry, or a parse failure, means five minutes. Otherwise the
                // time left is the expiry minus now; for example, an expiry three minutes ahead
                // gives 180000 ms.
                remainingMillis = expiresAtUtc == null || isBlank(expiresAtUtc) ? 5 * 60_000L : Instant.parse(expiresAtUtc).toEpochMilli() - System.currentTimeMillis();
            } catch (final RuntimeException ignored) {
                remainingMillis = 5 * 60_000L;
            }
            // A challenge that has already expired is dropped and no notification is shown.
            if (remainingMillis <= 0) return;
            Intent intent = new Intent(this, NotificationRouterActivity.class).putExtra("notification_link", link).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Masking off the sign bit keeps the code non-negative. The same challengeId always
            // gives the same code, so with FLAG_UPDATE_CURRENT a repeated challenge updates the
            // existing pending intent's extras.
            int requestCode = (code == null ? body : code).hashCode() & Integer.MAX_VALUE;
            PendingIntent pending = PendingIntent.getActivity(this, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The timeout is the time left, capped at five minutes, so the 180000 ms example stays
            // 180000 while a ten-minute expiry is cut to 300000.
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "galvemex_game_challenges")
                    .setSmallIcon(R.drawable.ic_notification)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setAutoCancel(true)
                    .setContentIntent(pending)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(NotificationCompat.CATEGORY_EVENT)
                    .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                    .setDefaults(NotificationCompat.DEFAULT_ALL)
                    .setTimeoutAfter(Math.min(remainingMillis, 5 * 60_000L));
            try {
                // With a challengeId, the request code doubles as the notification id, so a
                // repeated challenge replaces its notification; without one, a time-based id is
                // used. A SecurityException is swallowed so the service keeps running.
                NotificationManagerCompat.from(this).notify(code == null ? (int) (System.currentTimeMillis() & Integer.MAX_VALUE) : requestCode, builder.build());
            } catch (SecurityException ignored) {
            }
            return;
        }

        RemoteMessage.Notification notification = message.getNotification();
        // Title and body come from the notification payload when there is one, otherwise from the
        // data map.
        String title = notification == null ? message.getData().get("title") : notification.getTitle();
        String body = notification == null ? message.getData().get("body") : notification.getBody();
        String link = message.getData().get("link");
        String campaignId = message.getData().get("campaignId");
        // The receipt is sent for every non-challenge message, before any fallback text is
        // applied.
        PushReceipts.sendReceipt(0, getApplicationContext(), campaignId, "received");
        if (title == null || isBlank(title)) title = getString(R.string.app_name);
        if (body == null || isBlank(body)) body = "پیام تازه‌ای برای شما رسیده است.";
        Intent intent = new Intent(this, NotificationRouterActivity.class).putExtra("notification_link", link).putExtra("notification_campaign_id", campaignId).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        String id = message.getMessageId();
        // The message id, or the body when there is no id, seeds the request code, so a later
        // message with the same id overwrites the earlier pending intent's extras.
        if (id == null) id = body;
        PendingIntent pending = PendingIntent.getActivity(this, Math.abs(id.hashCode()), intent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "galvemex_general")
                .setSmallIcon(R.drawable.ic_notification)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                .setAutoCancel(true)
                .setContentIntent(pending)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setCategory(NotificationCompat.CATEGORY_MESSAGE);
        try {
            // A time-based id means general notifications stack rather than replace one another.
            NotificationManagerCompat.from(this).notify((int) (System.currentTimeMillis() & Integer.MAX_VALUE), builder.build());
        } catch (SecurityException ignored) {
        }
    }

    @Override
    public final void onNewToken(String token) {
        // Tokens shorter than 32 characters are ignored. Accepted ones are kept in the private
        // "galvemex_push" preferences whether or not the user is signed in.
        if (token != null && token.length() >= 32) {
            getSharedPreferences("galvemex_push", 0).edit().putString("fcm_token", token).apply();
            // Only a signed-in user's device is registered with the server; otherwise the token is
            // just stored.
            if (((GalveMexApplication) getApplicationContext()).themeStore.isSignedIn()) {
                PushRegistration.registerDevice(0, getApplicationContext(), token);
            }
        }
    }

    // True when every code point is whitespace (or the text is empty)
    private static boolean isBlank(String text) {
        int length = text.length();
        for (int i = 0; i < length; ) {
            int codePoint = text.codePointAt(i);
            if (!Character.isWhitespace(codePoint)) return false;
            // Stepping by charCount treats a surrogate pair as one code point.
            i += Character.charCount(codePoint);
        }
        return true;
    }
}

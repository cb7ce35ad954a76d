/*
 * Exercises the push path under Robolectric with a signed-in test user, the messaging service fed
 * tokens and data messages directly, and the notification router driven through the launch check.
 * Results are read from three places: the "galvemex_push" shared preferences for the last sync
 * status, the server routes' recorded push devices and receipts, and the shadow notification
 * manager. The route helpers open each started intent in turn. A tapped link therefore passes
 * LaunchActivity and then NotificationRouterActivity again before the screen it resolves to is
 * returned. Each test signs in under a unique name, so its devices and receipts are counted apart
 * from those of other tests.
 */
package ir.galvemex.app.ui.players;

import static ir.galvemex.app.AppDriver.app;
import static ir.galvemex.app.AppDriver.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.notification.GalveMexMessagingService;
import ir.galvemex.app.notification.NotificationRouterActivity;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.clubs.ClubAssignmentActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.ui.game.InvitationActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.tournaments.TournamentDetailsActivity;
import ir.galvemex.app.ui.update.LaunchActivity;

import java.time.Instant;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.server.PlayerRoutes;

/** Push: the token registration and its failure path, messages handed to the service, and the notification router. */
@RunWith(RobolectricTestRunner.class)
public class PlayerNotificationJobsTest extends JobsTestBase {
    private static final String CAMPAIGN = "0123456789abcdef0123456789abcdef";

    /**
     * Reads the status the app stores after a token sync. It is null until something writes it, so
     * callers poll until it equals the string they expect.
     */
    private static String pushStatus() {
        return app().getSharedPreferences("galvemex_push", Context.MODE_PRIVATE).getString("last_sync_status", null);
    }

    /** The receipts the stand-in recorded for the user. */
    private static long receipts(String userId, String event) {
        // Counts every match instead of taking the first, so a test can require exactly one
        // receipt per event. Both userId and event must match.
        return PlayerRoutes.pushReceipts(AppDriver.server()).stream()
                .filter(r -> r.get("userId").getAsString().equals(userId) && r.get("event").getAsString().equals(event)).count();
    }

    private static List<Notification> notifications() {
        // Tests take index 0 as the notification just posted, which relies on the shadow's list
        // holding nothing from earlier in the same test.
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Opens the router as the tapped notification does and returns the screen it starts after the launch check. */
    private static Intent route(Intent tapped) {
        AppDriver.open(tapped);
        // The router first hands off to LaunchActivity, which must start within 1000 ms.
        Intent launch = AppDriver.nextStarted(1000);
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        AppDriver.open(launch);
        // After the launch check the router itself is started again, and this step gets 5000 ms to
        // finish.
        Intent checked = AppDriver.nextStarted(5000);
        assertEquals(NotificationRouterActivity.class.getName(), checked.getComponent().getClassName());
        AppDriver.open(checked);
        // Returns the router's own third start, which may be a screen or a browser view intent
        // with no component.
        return AppDriver.nextStarted(1000);
    }

    private static Intent route(String link) {
        // Builds the intent a notification tap carries, with the link in the notification_link
        // extra.
        return route(new Intent(app(), NotificationRouterActivity.class).putExtra("notification_link", link));
    }

    @Test
    public void newTokenRegistersThisDevice() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn(unique("pt"));
        GalveMexMessagingService service = Robolectric.setupService(GalveMexMessagingService.class);
        // A short token goes in first, and the assertions below show that only the later long
        // token ends up stored for this device.
        service.onNewToken("short-token");
        String token = "fcm-" + "x".repeat(60);
        service.onNewToken(token);
        // Registration finishes after onNewToken returns, so the test polls the stored status for
        // up to 5 s.
        assertTrue(AppDriver.waitFor(() -> "registered".equals(pushStatus()), 5000));
        Map<String, JsonObject> devices = PlayerRoutes.pushDevices(AppDriver.server(), me.user.id);
        assertEquals(1, devices.size());
        // The single device is keyed by the app's deviceId and holds the 64-character token, made
        // of "fcm-" plus 60 'x'.
        assertEquals(token, devices.get(app().themeStore.deviceId).get("token").getAsString());
    }

    @Test
    public void tokenFetchFailureIsRecordedWhenFirebaseCannotAnswer() throws Exception {
        // Firebase set up as google-services would; no Google service answers here.
        FirebaseApp firebase = FirebaseApp.initializeApp(app(), new FirebaseOptions.Builder()
                .setApplicationId("1:1:android:1").setApiKey("test-key").setProjectId("galvemex-test")
                .setGcmSenderId("1").build());
        try {
            AppDriver.signIn(unique("pf"));
            AppDriver.open(new Intent(app(), MainActivity.class));
            // The token fetch is expected to run once MainActivity opens for a signed-in user, and
            // its failure must be recorded as token_failed within 5 s.
            assertTrue(AppDriver.waitFor(() -> "token_failed".equals(pushStatus()), 5000));
        } finally {
            // Deleting the FirebaseApp in finally keeps it from reaching later tests, even when an
            // assertion above fails.
            firebase.delete();
        }
    }

    @Test
    public void generalMessageIsShownReceiptedAndOpensItsLink() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn(unique("pm"));
        GalveMexMessagingService service = Robolectric.setupService(GalveMexMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("galvemex@fcm.googleapis.com").setMessageId("m-1")
                .addData("title", "تورنمنت تازه").addData("body", "ثبت‌نام باز شد").addData("link", "/ClubCenter")
                .addData("campaignId", CAMPAIGN).build());
        Notification shown = notifications().get(0);
        assertEquals("galvemex_general", shown.getChannelId());
        assertEquals("تورنمنت تازه", shown.extras.getString(Notification.EXTRA_TITLE));
        // Showing the message also sends a "received" receipt to the server, and the poll waits
        // until exactly one exists for this user.
        assertTrue(AppDriver.waitFor(() -> receipts(me.user.id, "received") == 1, 5000));

        // Takes the intent out of the notification's PendingIntent so the tap can be replayed
        // through the router.
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        // The relative link /ClubCenter resolves to ClubsActivity, and routing it produces the
        // "opened" receipt checked next.
        assertEquals(ClubsActivity.class.getName(), route(tapped).getComponent().getClassName());
        assertTrue(AppDriver.waitFor(() -> receipts(me.user.id, "opened") == 1, 5000));
    }

    @Test
    public void challengeMessageInTheBackgroundIsShownUntilItExpires() throws Exception {
        AppDriver.signIn(unique("pc"));
        GalveMexMessagingService service = Robolectric.setupService(GalveMexMessagingService.class);
        service.onMessageReceived(new RemoteMessage.Builder("galvemex@fcm.googleapis.com")
                .addData("type", "game_challenge").addData("challengeId", "old")
                .addData("expiresAtUtc", Instant.now().minusSeconds(5).toString()).build());
        // A challenge that expired 5 s ago posts nothing.
        assertTrue(notifications().isEmpty());

        service.onMessageReceived(new RemoteMessage.Builder("galvemex@fcm.googleapis.com")
                .addData("type", "game_challenge").addData("challengeId", "c-42")
                .addData("expiresAtUtc", Instant.now().plusSeconds(90).toString()).build());
        Notification shown = notifications().get(0);
        assertEquals("galvemex_game_challenges", shown.getChannelId());
        assertEquals("درخواست بازی تازه", shown.extras.getString(Notification.EXTRA_TITLE));
        // The fresh challenge expires in 90 s, so the timeout comes from the time left: above 80
        // 000 ms to allow for time spent in the test, and at most 90 000 ms.
        assertTrue(shown.getTimeoutAfter() > 80_000 && shown.getTimeoutAfter() <= 90_000);
        Intent tapped = shadowOf(shown.contentIntent).getSavedIntent();
        assertEquals("galvemex://challenge/c-42", tapped.getStringExtra("notification_link"));
        assertEquals(MainActivity.class.getName(), route(tapped).getComponent().getClassName());
    }

    @Test
    public void routerOpensEachLinkOnItsScreen() throws Exception {
        AppDriver.signIn(unique("pr"));
        String game = "0f8fad5b-d9cb-469f-a165-70867728950e";
        String token = "AbCdEfGh12345678_-xy";
        String[][] cases = {
                // link, screen, extra name, extra value
                {"https://site.example/online/game/" + game, OnlineGameActivity.class.getName(), OnlineGameActivity.EXTRA_GAME_ID, game},
                {"/Clubs/Assignment?id=" + game, ClubAssignmentActivity.class.getName(), "assignment_id", game},
                {"/Tournaments/spring", TournamentDetailsActivity.class.getName(), "tournament_slug", "spring"},
                {"/OnlineTournaments/Details/weekly", OnlineTournamentDetailsActivity.class.getName(), "online_tournament_slug", "weekly"},
                {"/OnlineTournaments/cup", OnlineTournamentDetailsActivity.class.getName(), "online_tournament_slug", "cup"},
                {"galvemex://invite/" + token, InvitationActivity.class.getName(), null, null},
                {"galvemex://challenge/c-1", MainActivity.class.getName(), null, null},
                {"", MainActivity.class.getName(), null, null},
        };
        for (String[] c : cases) {
            Intent next = route(c[0]);
            // The link is used as the assertion message, so a failing row names itself.
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            if (c[2] != null) {
                assertEquals(c[0], c[3], next.getStringExtra(c[2]));
            }
        }
        // A site page that is no screen of the app opens in the browser, against the server's address.
        Intent web = route("/Articles/7");
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertNull(web.getComponent());
        // The expected data is the server URL followed by the path without its leading slash, so
        // url() must end in '/'. For example, the base URL plus "Articles/7".
        assertEquals(AppDriver.server().url() + "Articles/7", web.getDataString());

        // With the session cleared, the same tournament link must lead to AuthActivity instead of
        // TournamentDetailsActivity.
        app().themeStore.clearSession();
        assertEquals(AuthActivity.class.getName(), route("/Tournaments/spring").getComponent().getClassName());
    }
}

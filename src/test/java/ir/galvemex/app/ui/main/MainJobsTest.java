/*
 * Drives the main screen, the home dashboard and the launcher against the stub server, under
 * Robolectric. Each test first sets up server state: it signs a user in, edits the user's server
 * record, adds notifications and games, or switches features off. Only after that does it open an
 * activity and wait for the screen to show the loaded data. Navigation is checked by reading the
 * next intent the app started, through startedClass or AppDriver.nextStarted, rather than by
 * running the target screen. The launch test feeds deep-link URIs to LaunchActivity one after
 * another and checks where each one is routed.
 */
package ir.galvemex.app.ui.main;

import static ir.galvemex.app.AppDriver.app;
import static ir.galvemex.app.AppDriver.unique;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import app.chess.ui.PersianFormat;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.notification.NotificationRouterActivity;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.clubs.ClubsActivity;
import ir.galvemex.app.ui.game.InvitationActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.home.HomeFragment;
import ir.galvemex.app.ui.players.PlayersActivity;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.wallet.WalletActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.CoreRoutes;
import stubs.server.PlayRoutes;
import stubs.server.PlayerRoutes;
import stubs.server.StubServer;

/** The main shell (drawer, header, gated menu, active games), the home dashboard and launch deep links. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest extends JobsTestBase {
    /**
     * FEN of the standard starting position, with white to move and full castling rights; it is
     * the initialFen of every notebook game and decision-lab position built here.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    /** A signed-in account whose stand-in record the test may change before Main loads it. */
    private static JsonObject signedIn(String prefix) throws Exception {
        // Signs in a freshly named user, then returns that user's JsonObject straight from the
        // server's users map, so properties the caller adds afterwards are what Main later loads.
        ApiModels.TokenResponse tokens = AppDriver.signIn(unique(prefix));
        return AppDriver.server().users.get(tokens.user.id);
    }

    /**
     * Opens MainActivity directly, skipping the launcher, so no configuration load happens before
     * it as in the drawer test.
     */
    private static MainActivity openMain() {
        return (MainActivity) AppDriver.open(new Intent(app(), MainActivity.class));
    }

    private static HomeFragment home(MainActivity main) {
        // The nav host fragment holds the tab destinations; its primary navigation fragment is the
        // visible tab, so the cast fails if a tab other than home is current.
        Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.navHost);
        return (HomeFragment) host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    /** Waits for the text on the screen; the clock moves on between looks (lists lay out on a frame). */
    private static boolean shows(Activity activity, String text) {
        // Up to 100 rounds of a 25 ms wait followed by 50 ms of idle clock, about 7.5 s of
        // simulated time in all, before giving up.
        for (int i = 0; i < 100; i++) {
            if (AppDriver.waitFor(() -> AppDriver.texts(activity).stream().anyMatch(t -> t.contains(text)), 25)) {
                return true;
            }
            AppDriver.idle(50);
        }
        return false;
    }

    private static String startedClass(long millis) {
        // Returns null when nothing started within the time or the intent has no component, so
        // assertEquals with a class name fails cleanly instead of throwing a NullPointerException.
        Intent next = AppDriver.nextStarted(millis);
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void drawerShowsTheUserAndOnlyEnabledFeatures() throws Exception {
        StubServer server = AppDriver.server();
        JsonObject user = signedIn("drw");
        user.addProperty("displayName", "نگار");
        user.addProperty("walletBalanceRial", 125009L);
        // Switched off before the launcher loads the configuration, and switched back on in
        // finally so that a failing assertion does not leave the shared server with clubs
        // disabled.
        CoreRoutes.setFeature(server, "clubs", false);
        try {
            // From the launcher, as the app starts: the configuration is loaded before Main opens.
            MainActivity main = (MainActivity) AppDriver.follow(AppDriver.open(new Intent(app(), LaunchActivity.class)), 3000);
            View header = main.binding.navigationView.getHeaderView(0);
            TextView wallet = header.findViewById(R.id.drawerWallet);
            // 125009 rials is expected to read as 12500, that is, divided by ten with the
            // remainder dropped. The balance loads after the header is drawn, hence the wait.
            assertTrue(AppDriver.waitFor(() -> wallet.getText().toString().contains(PersianFormat.formatNumber(12500)), 5000));
            assertEquals("نگار", ((TextView) header.findViewById(R.id.drawerName)).getText().toString());
            // The user name is the unique name given at sign-in, shown with an @ in front.
            assertEquals("@" + user.get("userName").getAsString(),
                    ((TextView) header.findViewById(R.id.drawerUserName)).getText().toString());

            Menu menu = main.binding.navigationView.getMenu();
            // The menu item is hidden only once the feature flags arrive. The home clubs tile is
            // read after this wait because it hangs on the same flag.
            assertTrue(AppDriver.waitFor(() -> !menu.findItem(R.id.actionClubs).isVisible(), 5000));
            assertEquals(View.GONE, home(main).binding.clubs.getVisibility());
            assertTrue(menu.findItem(R.id.actionPlayers).isVisible());

            // Goes through the drawer's item listener just as a tap would, so the Players screen
            // must be the next intent started.
            menu.performIdentifierAction(R.id.actionPlayers, 0);
            assertEquals(PlayersActivity.class.getName(), startedClass(1000));
            // The wallet line in the header is itself clickable and leads to the wallet screen.
            wallet.performClick();
            assertEquals(WalletActivity.class.getName(), startedClass(1000));
        } finally {
            CoreRoutes.setFeature(server, "clubs", true);
        }
    }

    @Test
    public void activeGamesCardOpensTheGame() throws Exception {
        JsonObject user = signedIn("act");
        JsonObject game = new JsonObject();
        // The game id is a fixed UUID, so the exact same string can be checked as the extra of the
        // started game screen.
        game.addProperty("gameId", "0f8fad5b-d9cb-469f-a165-70867728950e");
        game.addProperty("opponentName", "بردیا");
        game.addProperty("isViewerTurn", true);
        game.addProperty("initialTimeSeconds", 300);
        game.addProperty("incrementSeconds", 3);
        CoreRoutes.putActiveGame(AppDriver.server(), user.get("id").getAsString(), game);

        MainActivity main = openMain();
        // The active-games indicator stays hidden until the server reports at least one game, so
        // waiting for VISIBLE also waits for the load.
        assertTrue(AppDriver.waitFor(() -> main.binding.activeGamesIndicator.getVisibility() == View.VISIBLE, 5000));
        assertEquals("بازی‌های در جریان · " + PersianFormat.formatNumber(1), main.binding.activeGamesTitle.getText().toString());
        // 300 seconds plus a 3 second increment reads as 5 + 3 in minutes and seconds. The figures
        // sit between U+2066 and U+2069 (left-to-right isolate and pop directional isolate), so
        // they stay in order inside the right-to-left sentence.
        assertEquals("مقابل بردیا · \u20665 + 3\u2069 · نوبت شما", main.binding.activeGamesSummary.getText().toString());
        main.binding.activeGamesIndicator.performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(OnlineGameActivity.class.getName(), next.getComponent().getClassName());
        // The game id travels as the EXTRA_GAME_ID extra; the game screen needs it to load this
        // game.
        assertEquals("0f8fad5b-d9cb-469f-a165-70867728950e", next.getStringExtra(OnlineGameActivity.EXTRA_GAME_ID));
    }

    @Test
    public void homeShowsRatingsCountsWalletNotificationAndRecentGames() throws Exception {
        StubServer server = AppDriver.server();
        ApiModels.TokenResponse me = AppDriver.signIn(unique("hom"));
        String id = me.user.id;
        JsonObject user = server.users.get(id);
        user.addProperty("rapidRating", 1510);
        user.addProperty("blitzRating", 1420);
        user.addProperty("puzzleRating", 1650);
        user.addProperty("walletBalanceRial", 250000L);
        // As another client: two notebook games, the analysis of one and a decision position from
        // it, a support question the staff answers, and a game being played by two others.
        JsonObject game = JsonParser.parseString("{initialFen:'" + START + "',moves:[{uci:'f2f3',san:'f3'}]}").getAsJsonObject();
        // send returns the response data, here the id of the new notebook game, which the analysis
        // and import calls below refer to.
        String analysed = AppDriver.send("POST", "notebook", me.accessToken, game).getAsString();
        // A second copy of the same game, so the notebook count comes to 2 while only the first
        // gets an analysis.
        AppDriver.post("notebook", me.accessToken, game);
        // One analysed game gives analysisCount 1.
        AppDriver.send("PUT", "notebook/" + analysed + "/analysis", me.accessToken,
                JsonParser.parseString("{evaluations:[{ply:1,scoreCp:-40}]}").getAsJsonObject());
        // One imported position gives labCount 1. The played move f2f3 and best move e2e4 match
        // the game's single move at ply 1.
        AppDriver.post("decision-lab/import", me.accessToken, JsonParser.parseString("{sourceType:'notebook',sourceGameId:'"
                + analysed + "',positions:[{fenBefore:'" + START + "',playedMoveUci:'f2f3',bestMoveUci:'e2e4',sourcePly:1}]}")
                .getAsJsonObject());
        String thread = AppDriver.post("support", me.accessToken,
                JsonParser.parseString("{subject:'پرداخت',body:'سفارش من کجاست؟'}").getAsJsonObject()).get("id").getAsString();
        // Answering the thread is what makes stats.unreadMessages equal 1 on the dashboard.
        PlayerRoutes.answerSupportThread(server, thread, "بررسی شد.");
        // A game between two other, newly registered users, so the dashboard's liveGames list is
        // not empty.
        PlayRoutes.createGame(server, AppDriver.register(unique("how"), AppDriver.newPhone()).user.id,
                AppDriver.register(unique("hob"), AppDriver.newPhone()).user.id, 300, 3, false);
        // Two notifications: the card is expected to show the title of the second one added, and
        // the count shows both (2).
        CoreRoutes.addNotification(server, id, "قدیمی", "اعلان اول", "/Clubs");
        CoreRoutes.addNotification(server, id, "تورنمنت تازه", "ثبت‌نام باز شد", "/Tournaments/spring");
        // A game the user (white) won: the opponent resigned.
        ApiModels.TokenResponse rival = AppDriver.register(unique("homr"), AppDriver.newPhone());
        // The user is passed first and is the white side. With no increment and the rival
        // resigning, the recent-games list should show a white win.
        String gameId = PlayRoutes.createGame(server, id, rival.user.id, 300, 0, false);
        AppDriver.post("games/" + gameId + "/resign", rival.accessToken, new JsonObject());

        MainActivity main = openMain();
        HomeFragment home = home(main);
        // dashboard is set once the home data has arrived, so every later assertion reads loaded
        // values.
        assertTrue(AppDriver.waitFor(() -> home.dashboard != null, 5000));
        assertEquals("1510", home.binding.rapidRating.getText().toString());
        assertEquals("1420", home.binding.blitzRating.getText().toString());
        assertEquals("1650", home.binding.puzzleRating.getText().toString());
        assertEquals(PersianFormat.formatNumber(2), home.binding.notebookCount.getText().toString());
        assertEquals(PersianFormat.formatNumber(1), home.binding.analysisCount.getText().toString());
        assertEquals(PersianFormat.formatNumber(1), home.binding.labCount.getText().toString());
        assertEquals(1, home.dashboard.stats.unreadMessages);
        assertFalse(home.dashboard.liveGames.isEmpty());
        assertEquals(View.VISIBLE, home.binding.coach.getVisibility());     // free coach questions are left
        // 250000 rials shows as 25000 followed by the toman label, the same factor of ten as the
        // drawer balance.
        assertEquals(PersianFormat.formatNumber(25000) + " تومان", home.binding.walletBalance.getText().toString());
        assertEquals(View.VISIBLE, home.binding.notificationCard.getVisibility());
        assertEquals("تورنمنت تازه", home.binding.notificationTitle.getText().toString());
        assertEquals(View.VISIBLE, home.binding.notificationCount.getVisibility());
        assertEquals(PersianFormat.formatNumber(2), home.binding.notificationCount.getText().toString());
        assertEquals(View.GONE, home.binding.empty.getVisibility());
        // The list rows lay out on a later frame, hence shows() rather than a direct read of the
        // views.
        assertTrue(shows(main, "کاربر آزمایشی  1420"));
        assertTrue(shows(main, "برد سفید"));
    }

    @Test
    public void homeNotificationAndTilesOpenTheirScreens() throws Exception {
        StubServer server = AppDriver.server();
        JsonObject user = signedIn("hnt");
        String id = user.get("id").getAsString();
        // addNotification returns the notification id, used below to poll its read state on the
        // server.
        String notification = CoreRoutes.addNotification(server, id, "باشگاه", "دعوت به باشگاه", "/Clubs");
        MainActivity main = openMain();
        HomeFragment home = home(main);
        assertTrue(AppDriver.waitFor(() -> home.binding.notificationCard.getVisibility() == View.VISIBLE, 5000));

        home.binding.notificationCard.performClick();
        Intent next = AppDriver.nextStarted(1000);
        assertEquals(NotificationRouterActivity.class.getName(), next.getComponent().getClassName());
        // The notification's link is handed on unchanged in the notification_link extra for the
        // router to resolve.
        assertEquals("/Clubs", next.getStringExtra("notification_link"));
        // The card is hidden at once on the click, while marking the notification read reaches the
        // server asynchronously, hence the wait below.
        assertEquals(View.GONE, home.binding.notificationCard.getVisibility());
        assertTrue(AppDriver.waitFor(() -> CoreRoutes.isNotificationRead(server, id, notification), 5000));

        home.binding.clubs.performClick();
        assertEquals(ClubsActivity.class.getName(), startedClass(1000));
        home.binding.walletCharge.performClick();
        assertEquals(WalletActivity.class.getName(), startedClass(1000));
    }

    @Test
    public void launchRoutesInviteAndPaymentLinksAndIgnoresOthers() {
        // 20 characters from the URL-safe set; cutting it to 15 below puts it under the
        // 16-character minimum that one of the cases tests.
        String token = "AbCdEfGh12345678_-xy";
        // Web invite links are followed only on this host, the stub server's; the other.example
        // case checks that another host is refused.
        String host = Uri.parse(AppDriver.server().url()).getHost();
        // Each row holds the URI to open, the class expected to start, and the expected data URI
        // of that intent. null in the last column means the data is not checked. The https invite
        // is expected to be rewritten to the custom-scheme form.
        String[][] cases = {
                {"galvemex://invite/" + token, InvitationActivity.class.getName(), "galvemex://invite/" + token},
                {"https://" + host + "/Online/Invite/" + token, InvitationActivity.class.getName(), "galvemex://invite/" + token},
                {"galvemex://payment/result?orderId=42", TournamentPaymentResultActivity.class.getName(), "galvemex://payment/result?orderId=42"},
                // A token shorter than 16 characters and an invite on another host are not followed.
                {"galvemex://invite/" + token.substring(0, 15), AuthActivity.class.getName(), null},
                {"https://other.example/Online/Invite/" + token, AuthActivity.class.getName(), null},
        };
        for (String[] c : cases) {
            // A fresh launcher is opened for each case with ACTION_VIEW and the URI as data, as a
            // browser or another app would deliver it.
            AppDriver.open(new Intent(app(), LaunchActivity.class).setAction(Intent.ACTION_VIEW).setData(Uri.parse(c[0])));
            Intent next = AppDriver.nextStarted(5000);
            // The URI is the assertion message, so a failure names the case.
            assertEquals(c[0], c[1], next.getComponent().getClassName());
            // When the expected data is null both sides are null, and only the class is checked
            // for that case.
            assertEquals(c[0], c[2], c[2] == null ? null : String.valueOf(next.getData()));
        }
        // The launch test never signs in, which is why links that are not followed end on
        // AuthActivity.
        assertFalse(app().themeStore.isSignedIn());
    }
}

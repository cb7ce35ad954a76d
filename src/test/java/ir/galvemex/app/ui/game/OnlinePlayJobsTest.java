/*
 * Drives the app's online-play screens end to end under Robolectric against a local server and its
 * SignalR game hub, with second accounts acting through REST posts or through their own hub
 * connections. Each test signs a user in through AppDriver, opens a screen from an intent, taps
 * views through their bindings, and polls with AppDriver.waitFor until the UI or the activity's
 * fields reflect what the server sent. openGame builds a two-player game and then waits in settle
 * until the screen's own REST traffic has gone quiet, so opponent actions posted afterwards are
 * not overtaken by an older response. Helpers reach into dialogs, view trees and a Retrofit
 * proxy's HTTP client, and each test that opens a hub connection stops it in a finally block.
 */
package ir.galvemex.app.ui.game;

import static ir.galvemex.app.AppDriver.tapSquares;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.google.android.material.navigation.NavigationView;
import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;

import io.reactivex.rxjava3.core.Single;

import ir.galvemex.app.AppDriver;
import ir.galvemex.app.JobsTestBase;
import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.matchdesk.MatchDeskActivity;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.play.PlayFragment;
import ir.galvemex.app.widget.ChessBoardView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PlayRoutes;

/** Online play through the app's own screens against the stand-in server and its game hub. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePlayJobsTest extends JobsTestBase {
    /**
     * Standard initial position in FEN. Tests compare the server's FEN, and once the board's,
     * against it to prove that a refused move changed nothing and that an accepted takeback
     * restored the start.
     */
    private static final String START = "rnbqkbnr/pppppppp/8/8/8/8/PPPPPPPP/RNBQKBNR w KQkq - 0 1";

    /** Opens the main screen of the signed-in user and taps the play tab in the drawer. */
    private static PlayFragment openPlayTab() {
        // Every caller signs in before this, so the main screen opens for that user; the drawer
        // menu action then asks navigation to show the play destination.
        MainActivity main = (MainActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        ((NavigationView) main.binding.navigationView).getMenu().performIdentifierAction(R.id.playFragment, 0);
        // One-element array, because the lambda can only capture effectively final locals and
        // still has to hand the found fragment out.
        PlayFragment[] play = new PlayFragment[1];
        // Navigation is asynchronous, so each poll looks up the nav host's primary fragment again;
        // the condition is true only once that fragment is a PlayFragment whose binding field has
        // been set, and the assignment inside it records the fragment.
        assertTrue(AppDriver.waitFor(() -> {
            Fragment host = main.getSupportFragmentManager().findFragmentById(R.id.navHost);
            Fragment current = host.getChildFragmentManager().getPrimaryNavigationFragment();
            return current instanceof PlayFragment && (play[0] = (PlayFragment) current).binding != null;
        }, 5000));
        return play[0];
    }

    /** A second player on the game hub: a plain SignalR client with its own token. */
    private static HubConnection hub(String token) {
        // Connects to the hub path on the same server the app talks to. The token is wrapped in
        // Single.just, so every subscription that asks for it gets the same fixed token.
        HubConnection connection = HubConnectionBuilder.create(AppDriver.server().url() + "hubs/game")
                .withAccessTokenProvider(Single.just(token)).build();
        // Blocks until the connection has started, so invokes made right after do not race the
        // handshake; the caller owns the connection and must stop it.
        connection.start().blockingAwait();
        return connection;
    }

    /** A game between a signed-in app user (white) and a second account, opened on the game screen. */
    private static final class Game {
        /**
         * The white player's game activity; its snapshot, binding and flags are what the tests
         * read.
         */
        OnlineGameActivity screen;
        /**
         * The black account's token response, used both for REST posts as the opponent and for its
         * own hub connection.
         */
        ApiModels.TokenResponse opponent;
        String id;

        /**
         * Posts as the opponent to games/{id}/{action}. A null body becomes an empty JSON object,
         * so payload-free actions such as resign, draw or rematch still send a body.
         */
        void opponentPosts(String action, JsonObject body) throws Exception {
            AppDriver.post("games/" + id + "/" + action, opponent.accessToken, body == null ? new JsonObject() : body);
        }
    }

    /**
     * Signs in prefix_w as the app's user and registers prefix_b as the other account, then
     * creates a game directly on the server with 300 seconds and no increment, passing the app
     * user's id first; the rematch test later expects colours to swap to black, which matches the
     * app user starting as white. Distinct prefixes keep the user names apart between tests.
     */
    private static Game openGame(String prefix) throws Exception {
        Game game = new Game();
        ApiModels.TokenResponse me = AppDriver.signIn(prefix + "_w");
        game.opponent = AppDriver.register(prefix + "_b", AppDriver.newPhone());
        game.id = PlayRoutes.createGame(AppDriver.server(), me.user.id, game.opponent.user.id, 300, 0, false);
        game.screen = (OnlineGameActivity) AppDriver.open(OnlineGameActivity.createIntent(RuntimeEnvironment.getApplication(), game.id));
        // snapshot is only set after the activity has loaded the game, so its being non-null marks
        // the first state having arrived; 8 seconds covers the hub join and first fetch.
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot != null, 8000));
        // Joining the game on the hub answers with a snapshot, and the app then syncs over REST:
        // let those answers land before the opponent acts, so that none older than the action
        // comes last.
        settle(game.screen.api, () -> "● همگام".equals(game.screen.binding.connectionStatus.getText().toString()));
        return game;
    }

    /** Waits until the app has had no REST call out for a while and the condition holds. */
    private static void settle(Object api, BooleanSupplier condition) throws Exception {
        // Reads the OkHttp dispatcher behind the given Retrofit service, so the app's own
        // in-flight and queued calls can be counted.
        Dispatcher http = httpClientOf(api).dispatcher();
        // Start of the current quiet stretch in milliseconds, 0 meaning not quiet; held in an
        // array so the lambda can update it between polls.
        long[] quietSince = {0};
        assertTrue(AppDriver.waitFor(() -> {
            // Quiet means no running and no queued call on that client, and the caller's condition
            // true, at the same poll.
            boolean quiet = http.runningCallsCount() + http.queuedCallsCount() == 0 && condition.getAsBoolean();
            long now = System.currentTimeMillis();
            // A non-quiet poll resets the stamp to 0, the first quiet poll stamps the current
            // time, and later quiet polls keep that first stamp. Example: quiet polls at 1000,
            // 1200 and 1450 ms give 1450 − 1000 = 450, which passes; a call seen at 1300 resets it
            // and the count restarts from the next quiet poll.
            quietSince[0] = !quiet ? 0 : quietSince[0] == 0 ? now : quietSince[0];
            // Needs 400 ms of unbroken quiet rather than a single idle sample, and all of it
            // inside the 8-second limit.
            return quiet && now - quietSince[0] >= 400;
        }, 8000));
    }

    /** The HTTP client behind one of the app's Retrofit services. */
    private static OkHttpClient httpClientOf(Object service) throws Exception {
        // Retrofit services are java.lang.reflect.Proxy instances; a non-proxy argument makes
        // getInvocationHandler throw IllegalArgumentException.
        Object handler = Proxy.getInvocationHandler(service);
        for (Field field : handler.getClass().getDeclaredFields()) {
            // Matches on the exact declared type and returns from the first such field found in
            // the handler's class.
            if (field.getType() == Retrofit.class) {
                field.setAccessible(true);
                // The call factory is cast to OkHttpClient, which only works if the app built its
                // Retrofit on one; any other factory type fails with ClassCastException.
                return (OkHttpClient) ((Retrofit) field.get(handler)).callFactory();
            }
        }
        // Reached when the handler's class declares no field of type Retrofit.
        throw new IllegalStateException("no Retrofit behind " + service);
    }

    /**
     * Builds a flat, string-valued JSON object from alternating key and value arguments;
     * json("from", "e7", "to", "e5") gives {"from":"e7","to":"e5"}. An odd count throws
     * ArrayIndexOutOfBoundsException on the last key.
     */
    private static JsonObject json(String... pairs) {
        JsonObject out = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            out.addProperty(pairs[i], pairs[i + 1]);
        }
        return out;
    }

    /**
     * Presses the positive button of the newest dialog; the abort, resign, takeback and draw taps
     * are each followed by this before the action reaches the server.
     */
    private static void confirmDialog() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /**
     * The game screen's status line, compared with the exact strings the activity shows.
     */
    private static String status(Game game) {
        return game.screen.binding.statusText.getText().toString();
    }

    /** Signs the app in as a new user and shows the play tab with its time controls loaded. */
    private static PlayFragment playTabOf(String userName) throws Exception {
        // Ready means the time-control list has at least one item and the fragment's matchmaking
        // tracker reports connected, so a tap can start a search straight away.
        AppDriver.signIn(userName);
        PlayFragment play = openPlayTab();
        RecyclerView list = (RecyclerView) play.binding.timeControls;
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() > 0 && play.matchmakingTracker.isConnected(), 8000));
        return play;
    }

    /**
     * The most recently shown dialog, cast to the AppCompat AlertDialog; a dialog of another class
     * would fail the cast.
     */
    private static AlertDialog latestDialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /** The link in the text the app hands to the share sheet. */
    private static String sharedLink(Intent chooser) {
        // The chooser wraps the real send intent in EXTRA_INTENT, and that inner intent's
        // EXTRA_TEXT holds the message.
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // Takes everything after the last newline, trimmed; with no newline lastIndexOf gives −1,
        // so +1 starts at 0 and the whole text is kept. A two-line message yields its second line.
        return text.substring(text.lastIndexOf('\n') + 1).trim();
    }

    /**
     * GET against the mobile API with a bearer token, outside the app, so a test can check server
     * state as a given account sees it. A fresh client is made per call, the response is closed by
     * try-with-resources after the body is read, and a body that is not a JSON object throws.
     */
    private static JsonObject get(String path, String token) throws Exception {
        Request request = new Request.Builder().url(AppDriver.server().url() + "api/mobile/v1/" + path)
                .header("Authorization", "Bearer " + token).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        }
    }

    /**
     * Depth-first, pre-order search that checks the root itself first and returns the first view
     * of the given type; null when the subtree has none.
     */
    private static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void matchmakingListsTimeControlsPairsTwoSearchesAndOpensTheGame() throws Exception {
        AppDriver.signIn("mm_first");
        PlayFragment play = openPlayTab();
        RecyclerView list = (RecyclerView) play.binding.timeControls;
        // getChildCount counts laid-out rows rather than adapter items, so more than two rows are
        // needed before child index 2 can be tapped; nine items is the server's list.
        assertTrue(AppDriver.waitFor(() -> list.getAdapter().getItemCount() == 9 && list.getChildCount() > 2
                && play.matchmakingTracker.isConnected(), 8000));

        // The third time control of the stand-in is 3+0, labelled with its time: tapping it starts the search.
        assertEquals("۳ دقیقه", ((TextView) list.getChildAt(2)).getText().toString());
        // Tapping the row starts a search for that control through the fragment's matchmaking
        // tracker.
        list.getChildAt(2).performClick();
        // The search counts as registered once the queue overlay shows, at least one attempt has
        // been made and no request is still in flight; tapping the hub before this could find no
        // search to pair with.
        assertTrue(AppDriver.waitFor(() -> ((View) play.binding.queueOverlay).getVisibility() == View.VISIBLE
                && play.matchmakingTracker.currentSearch.attempt > 0 && !play.matchmakingTracker.currentSearch.inFlight, 5000));

        // A second account searches over its own hub connection, not through the app.
        ApiModels.TokenResponse second = AppDriver.register("mm_second", AppDriver.newPhone());
        HubConnection other = hub(second.accessToken);
        try {
            // Another time control is not paired with it.
            assertEquals("Queued", other.invoke(ApiModels.MatchSearchState.class, "FindMatchV2",
                    UUID.randomUUID().toString(), 300, 0, false).blockingGet().status);
            // 180 seconds with no increment is the same control the app searched for, so this
            // search pairs with the app's waiting one and answers Matched with the new game id.
            ApiModels.MatchSearchState state = other.invoke(ApiModels.MatchSearchState.class, "FindMatchV2",
                    UUID.randomUUID().toString(), 180, 0, false).blockingGet();
            assertEquals("Matched", state.status);
            // The app's reaction is to start the game activity, and its extra must carry the same
            // game id the hub returned to the other player.
            Intent opened = AppDriver.nextStarted(5000);
            assertNotNull(opened);
            assertEquals(OnlineGameActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(state.gameId, opened.getStringExtra(OnlineGameActivity.EXTRA_GAME_ID));
        } finally {
            // Stopping in finally keeps a failed assertion from leaving the hub connection open.
            other.stop().blockingAwait();
        }
    }

    @Test
    public void cancelledSearchIsNotPaired() throws Exception {
        PlayFragment play = playTabOf("mc_first");
        ((RecyclerView) play.binding.timeControls).getChildAt(0).performClick();
        assertTrue(AppDriver.waitFor(() -> ((View) play.binding.queueOverlay).getVisibility() == View.VISIBLE
                && play.matchmakingTracker.currentSearch.attempt > 0 && !play.matchmakingTracker.currentSearch.inFlight, 5000));
        // The overlay going away is taken as the cancel having completed before the second search
        // is made.
        play.binding.cancelQueue.performClick();
        assertTrue(AppDriver.waitFor(() -> ((View) play.binding.queueOverlay).getVisibility() == View.GONE, 5000));

        ApiModels.TokenResponse second = AppDriver.register("mc_second", AppDriver.newPhone());
        HubConnection other = hub(second.accessToken);
        try {
            // The cancelled search's time control: the new search stays queued.
            ApiModels.MatchSearchState state = other.invoke(ApiModels.MatchSearchState.class, "FindMatchV2",
                    UUID.randomUUID().toString(), 60, 0, false).blockingGet();
            assertEquals("Queued", state.status);
            // No activity may start within half a second, showing the cancelled search was not
            // matched.
            assertEquals(null, AppDriver.nextStarted(500));
            // Cancels the second search so it does not stay queued on the server after the test.
            other.invoke(ApiModels.MatchSearchState.class, "CancelSearchV2", state.searchId).blockingGet();
        } finally {
            other.stop().blockingAwait();
        }
    }

    @Test
    public void movesAreCheckedAndReachBothPlayers() throws Exception {
        Game game = openGame("mv");
        ChessBoardView board = game.screen.binding.board;
        // Before the first move the status shows the waiting text and the abort button is offered.
        assertEquals("در انتظار حرکت اول", status(game));
        assertEquals(View.VISIBLE, game.screen.binding.abortButton.getVisibility());

        // A pawn cannot jump three squares: the board sends nothing.
        tapSquares(board, "e2");
        // e2 to e5 is illegal, so the board sends no move: moveInFlight stays false and the
        // server's FEN is still START.
        tapSquares(board, "e5");
        assertFalse(game.screen.moveInFlight);
        assertEquals(START, PlayRoutes.fen(AppDriver.server(), game.id));

        tapSquares(board, "e2");
        tapSquares(board, "e4");
        // Waits on the snapshot's move list, the app's copy of the server game, rather than on the
        // board.
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.size() == 1, 5000));
        // The FEN prefix checks the pawn now on e4 and black to move, and ignores the castling,
        // en-passant and counter fields after it.
        assertTrue(PlayRoutes.fen(AppDriver.server(), game.id).startsWith("rnbqkbnr/pppppppp/8/8/4P3/8/PPPP1PPP/RNBQKBNR b"));
        assertEquals("نوبت حریف", status(game));
        // The clock runs now, so the game can no longer be aborted.
        assertEquals(View.GONE, game.screen.binding.abortButton.getVisibility());

        // Not the viewer's turn: taps send nothing.
        tapSquares(board, "d2");
        // d2 to d4 on black's turn: nothing is sent and the move list stays at one.
        tapSquares(board, "d4");
        assertFalse(game.screen.moveInFlight);
        assertEquals(1, game.screen.snapshot.moves.size());

        // The reply is posted by REST as the opponent; the app has to learn of it from the server,
        // after which the snapshot holds two moves, the second with SAN e5, and the status turns
        // back to the viewer.
        game.opponentPosts("moves", json("from", "e7", "to", "e5"));
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.size() == 2, 5000));
        assertEquals("e5", game.screen.snapshot.moves.get(1).san);
        assertEquals("نوبت شما", status(game));
    }

    @Test
    public void abortBeforeTheFirstMoveEndsTheGame() throws Exception {
        Game game = openGame("ab");
        // Abort is only tried before any move; after the confirm the game finishes, the status
        // shows the finished text with its reason and the finished-game actions appear.
        game.screen.binding.abortButton.performClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> game.screen.isFinished(), 5000));
        assertEquals("بازی تمام شد · لغو", status(game));
        assertEquals(View.VISIBLE, game.screen.binding.finishedActions.getVisibility());
    }

    @Test
    public void resignFinishesTheGameAndShowsTheResult() throws Exception {
        Game game = openGame("rs");
        // One move is made first so the clock runs and abort is no longer offered; resigning is
        // then the way to end the game.
        tapSquares(game.screen.binding.board, "e2");
        tapSquares(game.screen.binding.board, "e4");
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.size() == 1, 5000));
        game.screen.binding.resignButton.performClick();
        confirmDialog();
        // The app's user played white and resigned, so the dialog's title and detail are expected
        // to announce the opponent's win and resignation.
        assertTrue(AppDriver.waitFor(() -> game.screen.resultDialog != null && game.screen.resultDialog.isShowing(), 5000));
        TextView title = game.screen.resultDialog.findViewById(R.id.resultTitle);
        TextView detail = game.screen.resultDialog.findViewById(R.id.resultDetail);
        assertEquals("سیاه برد", title.getText().toString());
        assertEquals("تسلیم", detail.getText().toString());
        // Once the game is finished the live-game action row is hidden.
        assertEquals(View.GONE, game.screen.binding.liveActions.getVisibility());
    }

    @Test
    public void takebackNeedsTheOpponentsConsent() throws Exception {
        Game game = openGame("tb");
        tapSquares(game.screen.binding.board, "e2");
        tapSquares(game.screen.binding.board, "e4");
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.size() == 1, 5000));
        game.opponentPosts("moves", json("from", "e7", "to", "e5"));
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.size() == 2, 5000));

        // First request: after the toast confirming it was sent, the opponent declines and the
        // move list stays at two.
        game.screen.binding.takebackButton.performClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> "درخواست بازگشت حرکت ارسال شد.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject no = new JsonObject();
        no.addProperty("accept", false);
        game.opponentPosts("takeback/respond", no);
        assertTrue(AppDriver.waitFor(() -> "درخواست بازگشت حرکت پذیرفته نشد.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertEquals(2, game.screen.snapshot.moves.size());

        // Second request, this time accepted by the opponent.
        game.screen.binding.takebackButton.performClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> "درخواست بازگشت حرکت ارسال شد.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject yes = new JsonObject();
        yes.addProperty("accept", true);
        game.opponentPosts("takeback/respond", yes);
        // White asked on its own turn: both the reply and its own move go back.
        assertTrue(AppDriver.waitFor(() -> game.screen.snapshot.moves.isEmpty(), 5000));
        // Both the local board and the server are compared with START, so they must agree after
        // the undo.
        assertEquals(START, game.screen.binding.board.getFen());
        assertEquals(START, PlayRoutes.fen(AppDriver.server(), game.id));
    }

    @Test
    public void drawOffersGoBothWays() throws Exception {
        Game game = openGame("dr");
        // The app offers a draw; the opponent declines over REST, a toast reports it and the game
        // goes on.
        game.screen.binding.drawButton.performClick();
        confirmDialog();
        assertTrue(AppDriver.waitFor(() -> "پیشنهاد مساوی ارسال شد.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        JsonObject no = new JsonObject();
        no.addProperty("accept", false);
        game.opponentPosts("draw/respond", no);
        assertTrue(AppDriver.waitFor(() -> "حریف پیشنهاد مساوی را نپذیرفت.".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertFalse(game.screen.isFinished());

        // Now the opponent offers with an empty body; the offer shows in the request panel, and
        // accepting it there finishes the game by agreement.
        game.opponentPosts("draw", null);
        assertTrue(AppDriver.waitFor(() -> game.screen.binding.requestPanel.getVisibility() == View.VISIBLE, 5000));
        assertEquals("حریف پیشنهاد مساوی داده است.", game.screen.binding.requestText.getText().toString());
        game.screen.binding.acceptButton.performClick();
        assertTrue(AppDriver.waitFor(() -> game.screen.isFinished(), 5000));
        assertEquals("مساوی · توافق", status(game));
    }

    @Test
    public void chatMessagesGoBothWays() throws Exception {
        Game game = openGame("ch");
        // The opponent chats over its own hub connection rather than REST.
        HubConnection opponent = hub(game.opponent.accessToken);
        try {
            opponent.invoke(ApiModels.GameChatMessage.class, "SendChatMessage", game.id, "سلام").blockingGet();
            // The chat button's label gains an unread counter in parentheses; the wait is for the
            // counter of one message.
            assertTrue(AppDriver.waitFor(() -> game.screen.binding.chatButton.getText().toString().endsWith("(۱)"), 5000));

            game.screen.binding.chatButton.performClick();
            assertTrue(AppDriver.waitFor(() -> game.screen.chatBinding != null
                    && game.screen.chatBinding.messagesLayout.getChildCount() == 1, 5000));
            // A whitespace-only message is sent first; the server later holding exactly two
            // messages shows it was never sent.
            game.screen.chatBinding.messageInput.setText("  ");
            game.screen.chatBinding.sendButton.performClick();
            game.screen.chatBinding.messageInput.setText("بازی خوبی باشد");
            game.screen.chatBinding.sendButton.performClick();
            assertTrue(AppDriver.waitFor(() -> game.screen.chatBinding.messagesLayout.getChildCount() == 2, 5000));
            // Read back through the hub as the opponent; the app's message sits at index 1, after
            // the opponent's greeting.
            ApiModels.GameChatMessage[] held = opponent.invoke(ApiModels.GameChatMessage[].class, "GetChatMessages", game.id).blockingGet();
            assertEquals(2, held.length);
            assertEquals("بازی خوبی باشد", held[1].message);
        } finally {
            opponent.stop().blockingAwait();
        }
    }

    @Test
    public void rematchAfterTheGameOpensTheNewGame() throws Exception {
        Game game = openGame("rm");
        // The opponent resigns by REST, so the app's white user wins.
        game.opponentPosts("resign", null);
        assertTrue(AppDriver.waitFor(() -> game.screen.isFinished(), 5000));
        assertEquals("سفید برد · تسلیم", status(game));

        // The opponent asks for a rematch; the request panel shows it, and accepting starts a new
        // game activity whose id differs from the finished game's.
        game.opponentPosts("rematch", null);
        assertTrue(AppDriver.waitFor(() -> game.screen.binding.requestPanel.getVisibility() == View.VISIBLE, 5000));
        assertEquals("حریف درخواست بازی مجدد دارد.", game.screen.binding.requestText.getText().toString());
        game.screen.binding.acceptButton.performClick();
        Intent next = AppDriver.nextStarted(5000);
        assertNotNull(next);
        String rematchId = next.getStringExtra(OnlineGameActivity.EXTRA_GAME_ID);
        assertTrue(rematchId != null && !rematchId.equals(game.id));
        // Colours swap in the rematch: the app's user now plays black.
        OnlineGameActivity rematch = (OnlineGameActivity) AppDriver.open(next);
        assertTrue(AppDriver.waitFor(() -> rematch.snapshot != null, 5000));
        // The new game's snapshot reports the viewer's colour as black.
        assertEquals("black", rematch.snapshot.viewerColor);
    }

    @Test
    public void inviteLinkIsCreatedAndAcceptedByAGuest() throws Exception {
        PlayFragment play = playTabOf("inv_host");
        ((View) play.binding.createInvite).performClick();
        // The server's nine time controls replace the ten built in; 3 + 2 is recommended.
        Spinner times = find(latestDialog().getWindow().getDecorView(), Spinner.class);
        // The server list is loaded asynchronously into the spinner found by type in the dialog's
        // view tree, so the wait is for its count to reach nine.
        assertTrue(AppDriver.waitFor(() -> times.getAdapter().getCount() == 9, 5000));
        assertEquals("۳ + ۲ · بلیتز", String.valueOf(times.getSelectedItem()));
        // Confirming creates the invite and hands a message to the share chooser.
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent share = AppDriver.nextStarted(5000);
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        String text = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The message names the chosen control in parentheses.
        assertTrue(text, text.contains("(۳ + ۲ · بلیتز)"));
        String link = sharedLink(share);
        // The link starts with the server's base URL followed by the Online/Invite/ path.
        assertTrue(link, link.startsWith(AppDriver.server().url() + "Online/Invite/"));

        // The link opened on a device that is signed out (the host's screens closed): the app asks
        // for a guest name.
        AppDriver.closeAll();
        GalveMexApplication app = (GalveMexApplication) RuntimeEnvironment.getApplication();
        app.themeStore.clearSession();
        // The VIEW intent is aimed at LaunchActivity, and follow is used to reach the activity it
        // forwards to within 3 seconds.
        Activity landed = AppDriver.follow(AppDriver.open(new Intent(Intent.ACTION_VIEW, Uri.parse(link))
                .setClass(app, LaunchActivity.class)), 3000);
        assertTrue(landed instanceof InvitationActivity);
        InvitationActivity invitation = (InvitationActivity) landed;
        assertEquals(View.VISIBLE, ((View) invitation.binding.guestNameContainer).getVisibility());

        ((TextView) invitation.binding.guestName).setText("م");
        ((View) invitation.binding.accept).performClick();
        // A one-letter guest name is refused with the minimum-length message shown on screen.
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(invitation).contains("نام نمایشی باید حداقل دو حرف باشد."), 5000));

        ((TextView) invitation.binding.guestName).setText("مهمان");
        ((View) invitation.binding.accept).performClick();
        // With a valid name, accepting starts a game activity and leaves the app signed in as the
        // guest.
        Intent game = AppDriver.nextStarted(5000);
        assertNotNull(game);
        assertTrue(app.themeStore.isSignedIn());
        OnlineGameActivity screen = (OnlineGameActivity) AppDriver.open(game);
        assertTrue(AppDriver.waitFor(() -> screen.snapshot != null, 5000));
        // Some text on the game screen starts with the guest name, showing the guest among the
        // players.
        assertTrue(AppDriver.texts(screen).stream().anyMatch(t -> t.startsWith("مهمان")));
    }

    @Test
    public void quickPlayShowsAQrAndOpensTheGameOnceScanned() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("qp_host");
        PlayFragment play = openPlayTab();
        ((View) play.binding.quickQr).performClick();
        // The QR button starts QuickPlayActivity, which is opened here from the started intent.
        QuickPlayActivity quick = (QuickPlayActivity) AppDriver.open(AppDriver.nextStarted(3000));
        assertTrue(AppDriver.waitFor(() -> quick.timeControlsLoaded, 5000));
        // Spinner item 4 is checked against the expected five-minute label once the time controls
        // have loaded.
        assertEquals("۵ دقیقه · بلیتز", String.valueOf(quick.binding.timeControlSpinner.getItemAtPosition(4)));
        quick.binding.createButton.performClick();
        assertTrue(AppDriver.waitFor(() -> quick.binding.inviteCard.getVisibility() == View.VISIBLE, 5000));
        // A cancelled invite is gone on the server.
        String cancelled = quick.inviteToken;
        quick.binding.cancelInviteButton.performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(quick).contains("دعوت سریع لغو شد."), 5000));
        // The invite's status is read by REST as the host, and its data.status must read
        // Cancelled.
        assertEquals("Cancelled", get("quick-play/" + cancelled + "/status", me.accessToken).getAsJsonObject("data").get("status").getAsString());

        quick.binding.createButton.performClick();
        // A second create must give a new token rather than reuse the cancelled one.
        assertTrue(AppDriver.waitFor(() -> quick.binding.inviteCard.getVisibility() == View.VISIBLE && !cancelled.equals(quick.inviteToken), 5000));
        assertNotNull(quick.binding.qrImage.getDrawable());
        String link = quick.binding.inviteUrlText.getText().toString();
        // The shown link is the app's own invite scheme followed by the token.
        assertEquals("galvemex://invite/" + quick.inviteToken, link);

        // The opponent's phone scans the QR and accepts: the next poll opens the game here.
        ApiModels.TokenResponse guest = AppDriver.register("qp_guest", AppDriver.newPhone());
        JsonObject accept = json("token", quick.inviteToken);
        // The guest accepts by REST; the returned gameId is the game the host's screen must open.
        String gameId = AppDriver.post("invitations/accept", guest.accessToken, accept).get("gameId").getAsString();
        // Lets 1900 ms of scheduled work run so the screen's next poll can see the acceptance
        // before the started intent is checked.
        AppDriver.idle(1900);
        Intent game = AppDriver.nextStarted(5000);
        assertNotNull(game);
        assertEquals(gameId, game.getStringExtra(OnlineGameActivity.EXTRA_GAME_ID));
    }

    @Test
    public void quickPlayScanWithoutACameraOpensTheInvitation() throws Exception {
        // The host is another account that creates a quick-play invite by REST with 300 seconds
        // and no increment; its token is later fed in as a scan result.
        ApiModels.TokenResponse host = AppDriver.register("qs_host", AppDriver.newPhone());
        JsonObject tc = new JsonObject();
        tc.addProperty("initialSeconds", 300);
        tc.addProperty("incrementSeconds", 0);
        String token = AppDriver.post("quick-play/invite", host.accessToken, tc).get("token").getAsString();

        // The app itself is signed in as the guest.
        AppDriver.signIn("qs_guest");
        QuickPlayActivity quick = (QuickPlayActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), QuickPlayActivity.class));
        quick.binding.scanButton.performClick();
        // Idle time passes before the started intent is looked for, and the scan button must have
        // launched ZXing's CaptureActivity.
        AppDriver.idle(2600);
        // No camera here: the scanner screen is ZXing's, and its answer is the QR's text.
        Intent scanner = AppDriver.nextStarted(3000);
        assertEquals(CaptureActivity.class.getName(), scanner.getComponent().getClassName());
        // The scanner's result is delivered to the activity directly; text that is not an invite
        // link is answered with a message on screen.
        shadowOf(quick).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "https://example.com/menu"));
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(quick).contains("این QR دعوت بازی نیست."), 3000));

        quick.binding.scanButton.performClick();
        AppDriver.idle(2600);
        scanner = AppDriver.nextStarted(3000);
        // A scan carrying the host's token starts InvitationActivity.
        shadowOf(quick).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "galvemex://invite/" + token));
        InvitationActivity invitation = (InvitationActivity) AppDriver.open(AppDriver.nextStarted(3000));
        // Signed in: no guest name is asked for.
        assertEquals(View.GONE, ((View) invitation.binding.guestNameContainer).getVisibility());
        ((View) invitation.binding.accept).performClick();
        Intent game = AppDriver.nextStarted(5000);
        assertEquals(OnlineGameActivity.class.getName(), game.getComponent().getClassName());
        // Accepting starts the game activity, and the host sees the invite's status as Accepted.
        assertEquals("Accepted", get("quick-play/" + token + "/status", host.accessToken).getAsJsonObject("data").get("status").getAsString());
    }

    @Test
    public void directChallengeFindsThePlayerAndReportsADecline() throws Exception {
        ApiModels.TokenResponse opponent = AppDriver.register("dc_rival", AppDriver.newPhone());
        PlayFragment play = playTabOf("dc_challenger");
        ((View) play.binding.directChallenge).performClick();
        EditText query = find(latestDialog().getWindow().getDecorView(), EditText.class);
        // A one-character query is refused with the minimum-length message.
        query.setText("d");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> AppDriver.texts(play.requireActivity()).contains("حداقل دو کاراکتر وارد کنید."), 3000));

        ((View) play.binding.directChallenge).performClick();
        // The full user name returns exactly one result, whose label contains the name in
        // parentheses.
        find(latestDialog().getWindow().getDecorView(), EditText.class).setText("dc_rival");
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppDriver.waitFor(() -> latestDialog().getListView() != null && latestDialog().getListView().getCount() == 1, 5000));
        assertTrue(String.valueOf(latestDialog().getListView().getAdapter().getItem(0)).contains("(dc_rival)"));
        // Picking the result opens a confirmation dialog, kept in send so the same dialog can be
        // checked for closing after its button is pressed.
        latestDialog().getListView().performItemClick(null, 0, 0);
        AlertDialog send = latestDialog();
        AppDriver.waitFor(() -> true, 0);
        send.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The dialog closing is taken as the challenge having been sent.
        assertTrue(AppDriver.waitFor(() -> !send.isShowing(), 5000));

        // The rival was registered for this test, so the first pending challenge it sees is this
        // one; it declines by REST and the app shows the decline as a toast.
        JsonObject pending = get("challenges/pending", opponent.accessToken);
        String challengeId = pending.getAsJsonArray("data").get(0).getAsJsonObject().get("challengeId").getAsString();
        JsonObject no = new JsonObject();
        no.addProperty("accept", false);
        AppDriver.post("challenges/" + challengeId + "/respond", opponent.accessToken, no);
        assertTrue(AppDriver.waitFor(() -> "بازیکن درخواست شما را نپذیرفت.".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void incomingChallengeIsShownAndAcceptingOpensTheGame() throws Exception {
        ApiModels.TokenResponse me = AppDriver.signIn("ic_me");
        ApiModels.TokenResponse challenger = AppDriver.register("ic_rival", AppDriver.newPhone());
        MainActivity main = (MainActivity) AppDriver.open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        GalveMexApplication app = (GalveMexApplication) RuntimeEnvironment.getApplication();
        // The incoming challenge arrives through the Application's session monitor, so its
        // realtime client must be connected before the challenge is posted.
        assertTrue(AppDriver.waitFor(() -> app.sessionMonitor.realtimeClient != null && app.sessionMonitor.realtimeClient.isConnected(), 8000));

        // The rival challenges the app user by REST with 180 seconds and a 2-second increment.
        JsonObject challenge = json("opponentUserId", me.user.id);
        challenge.addProperty("initialSeconds", 180);
        challenge.addProperty("incrementSeconds", 2);
        AppDriver.post("challenges", challenger.accessToken, challenge);
        assertTrue(AppDriver.waitFor(() -> app.sessionMonitor.challengeDialog != null && app.sessionMonitor.challengeDialog.isShowing(), 5000));
        AlertDialog dialog = app.sessionMonitor.challengeDialog;
        // The dialog shows the challenger's rating, expected to be 1200 for the newly registered
        // account.
        assertEquals("ریتینگ 1200", ((TextView) dialog.findViewById(R.id.challengeRating)).getText().toString());
        dialog.findViewById(R.id.challengeAccept).performClick();
        Intent game = AppDriver.nextStarted(5000);
        assertNotNull(game);
        assertEquals(OnlineGameActivity.class.getName(), game.getComponent().getClassName());
    }

    @Test
    public void liveGamesOpenAsSpectator() throws Exception {
        ApiModels.TokenResponse white = AppDriver.register("lv_white", AppDriver.newPhone());
        ApiModels.TokenResponse black = AppDriver.register("lv_black", AppDriver.newPhone());
        // A game between two other accounts, 600 seconds plus 5, gives the live list something to
        // show.
        PlayRoutes.createGame(AppDriver.server(), white.user.id, black.user.id, 600, 5, false);
        PlayFragment play = playTabOf("lv_viewer");
        ((View) play.binding.watchLive).performClick();
        assertTrue(AppDriver.waitFor(() -> latestDialog() != null && latestDialog().getListView() != null
                && latestDialog().getListView().getCount() > 0, 5000));
        String label = String.valueOf(latestDialog().getListView().getAdapter().getItem(0));
        // The first entry is opened; its label must begin with the white player's name.
        latestDialog().getListView().performItemClick(null, 0, 0);
        OnlineGameActivity screen = (OnlineGameActivity) AppDriver.open(AppDriver.nextStarted(3000));
        assertTrue(AppDriver.waitFor(() -> screen.snapshot != null, 5000));
        // The viewer opens as a spectator and gets no live-game actions.
        assertTrue(screen.snapshot.spectator);
        assertTrue(label, label.startsWith(screen.snapshot.whiteName));
        assertEquals(View.GONE, screen.binding.liveActions.getVisibility());
    }

    @Test
    public void matchDeskIsForRespondersAndClaimsAWaitingSearch() throws Exception {
        PlayFragment plain = playTabOf("md_plain");
        // Waiting for the plain user's loads to finish makes the hidden match-desk entry a final
        // state rather than an early one.
        settle(plain.api, () -> true);
        assertEquals(View.GONE, ((View) plain.binding.matchDesk).getVisibility());

        ApiModels.TokenResponse responder = AppDriver.signIn("md_responder");
        // The desk right is granted on the server before the tab opens, and the entry then shows.
        PlayRoutes.grantMatchDesk(AppDriver.server(), responder.user.id);
        PlayFragment play = openPlayTab();
        assertTrue(AppDriver.waitFor(() -> ((View) play.binding.matchDesk).getVisibility() == View.VISIBLE, 5000));

        ApiModels.TokenResponse waiting = AppDriver.register("md_waiting", AppDriver.newPhone());
        HubConnection other = hub(waiting.accessToken);
        try {
            String[] found = new String[1];
            // GameFound is subscribed before searching so the waiting player's game id is caught
            // when the desk claims the search.
            other.on("GameFound", created -> found[0] = created.gameId, ApiModels.GameCreated.class);
            // The waiting player searches for 900 seconds plus 10 over the hub.
            other.invoke(ApiModels.MatchSearchState.class, "FindMatchV2", UUID.randomUUID().toString(), 900, 10, false).blockingGet();

            ((View) play.binding.matchDesk).performClick();
            MatchDeskActivity desk = (MatchDeskActivity) AppDriver.open(AppDriver.nextStarted(3000));
            LinearLayout list = desk.binding.queueList;
            assertTrue(AppDriver.waitFor(() -> list.getChildCount() > 0, 5000));
            // The newest search is the last row.
            View claim = find(list.getChildAt(list.getChildCount() - 1), MaterialButton.class);
            claim.performClick();
            Intent game = AppDriver.nextStarted(5000);
            assertNotNull(game);
            assertTrue(AppDriver.waitFor(() -> found[0] != null, 5000));
            // The game the desk user opens must be the one the waiting player was told about.
            assertEquals(found[0], game.getStringExtra(OnlineGameActivity.EXTRA_GAME_ID));
        } finally {
            other.stop().blockingAwait();
        }
    }
}

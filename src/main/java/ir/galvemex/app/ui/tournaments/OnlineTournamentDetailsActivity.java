/*
 * Shows one online tournament, identified by a slug passed in the launching Intent, and keeps that
 * view current while the screen is visible. onCreate builds the view binding and starts the first
 * details request; OnlineTournamentDetailsCallback stores the result in details, and bindDetails
 * fills the facts, action buttons, standings and pairing rows from it. connectLiveSession opens a
 * SignalR hub connection for the tournament's session id through the shared TournamentLiveHandler,
 * whose events come back through updateLiveStatus and showReconnecting. The countdown uses a
 * server clock (serverUtcMillis plus clockBase) synchronised from those events. The connection and
 * posted runnables live only between onStart and onStop, and are torn down again in onDestroy.
 */
package ir.galvemex.app.ui.tournaments;

import app.ui.listeners.CoachGameRunnable;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.microsoft.signalr.HttpHubConnectionBuilder;
import com.microsoft.signalr.HubConnectionBuilder;

import io.reactivex.rxjava3.core.Single;

import base.BaseActivity;

import app.util.WindowInsetsHelper;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.snackbar.Snackbar;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.time.Instant;

import java.util.Locale;

import ui.support.listeners.TaskRunnable;

import app.tournament.OnlineTournamentDetailsCallback;
import app.tournament.OnlineTournamentDetailsClickListener;
import app.tournament.TournamentTextUtils;

import app.game.matchmaking.HubCallback;
import app.game.matchmaking.ClosedHandler;
import app.game.matchmaking.TournamentLiveHandler;

import app.ui.binding.ListScreenBinding;

import app.chess.ui.PersianFormat;
import app.chess.ui.PersianDateFormatter;

import text.MessageBuilder;

import textutil.MathUtils;

import service.ServiceFactory;

import adapters.MoveListenerAdapter;

public final class OnlineTournamentDetailsActivity extends BaseActivity {
    public static final int DEFAULT_FLAGS;

    /**
     * Holds the views found in onCreate; it is assigned only after every required child view is
     * found, so the null checks in updateLiveStatus, showReconnecting and updateCountdown cover
     * callbacks that arrive before binding.
     */
    public ListScreenBinding binding;
    public GalveMexApplication app;
    public TournamentLiveHandler liveSession;
    /**
     * Read from the "online_tournament_slug" extra; onCreate finishes the activity when it is null
     * or blank.
     */
    public String tournamentSlug;
    /**
     * Session id of the hub connection currently open, used by connectLiveSession to skip
     * reconnecting to the same session; onStop clears it so the next onStart reconnects.
     */
    public String connectedSessionId;
    public ApiModels.OnlineTournamentDetails details;
    /**
     * While true, the join or withdraw button is rendered disabled by bindDetails.
     */
    public boolean actionPending;
    /**
     * Guards loadDetails so that only one details request is in flight; a call while it is true
     * does nothing.
     */
    public boolean loading;
    /**
     * True between onStart and onStop; connectLiveSession opens no connection while it is false,
     * so details that arrive while stopped do not start a hub connection.
     */
    public boolean started;
    public String message;
    /**
     * SystemClock.elapsedRealtime value taken at the moment serverUtcMillis was last set; the
     * difference to the current elapsedRealtime is added to the server time.
     */
    public long clockBase;
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final TaskRunnable tickRunnable = new TaskRunnable(2, this);
    /**
     * Long.MIN_VALUE means no server time has been received yet, and updateCountdown then shows a
     * dash instead of a countdown.
     */
    public long serverUtcMillis = Long.MIN_VALUE;

    public final CoachGameRunnable refreshRunnable = new CoachGameRunnable(17, this);

    static {
        DEFAULT_FLAGS = 0;
    }

    /**
     * Static so that listeners holding only the activity can report a failed load. The message
     * goes both to the subtitle view, which bindDetails hides again after a later successful load,
     * and to a Snackbar with duration 0 (Snackbar.LENGTH_LONG) whose action is an
     * OnlineTournamentDetailsClickListener built with 3.
     */
    public static void showError(OnlineTournamentDetailsActivity activity, String message) {
        activity.binding.subtitleText.setVisibility(View.VISIBLE);
        activity.binding.subtitleText.setText(message);
        Snackbar snackbar = Snackbar.make(activity.binding.rootLayout, message, 0);
        snackbar.setAction("تلاش دوباره", new OnlineTournamentDetailsClickListener(activity, 3));
        snackbar.show();
    }

    /**
     * Builds the launch Intent; the slug key must match the one onCreate reads.
     */
    public static Intent createIntent(Context context, String slug) {
        return new Intent(context, OnlineTournamentDetailsActivity.class).putExtra("online_tournament_slug", slug);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_online_tournament_details, null, false);
        // missingId always holds the id being looked up, so if any lookup returns null the nested
        // ifs fall through to the exception below, which names that first missing view.
        int missingId = R.id.actions;
        // The actions view is only checked for presence; it is not passed to the binding.
        if (ViewBindings.findChildViewById(view, R.id.actions) != null) {
            missingId = R.id.countdown;
            TextView countdown = (TextView) ViewBindings.findChildViewById(view, R.id.countdown);
            if (countdown != null) {
                missingId = R.id.error;
                TextView error = (TextView) ViewBindings.findChildViewById(view, R.id.error);
                if (error != null) {
                    missingId = R.id.facts;
                    TextView facts = (TextView) ViewBindings.findChildViewById(view, R.id.facts);
                    if (facts != null) {
                        missingId = R.id.join;
                        MaterialButton join = (MaterialButton) ViewBindings.findChildViewById(view, R.id.join);
                        if (join != null) {
                            missingId = R.id.liveState;
                            TextView liveState = (TextView) ViewBindings.findChildViewById(view, R.id.liveState);
                            if (liveState != null) {
                                missingId = R.id.openGame;
                                MaterialButton openGame = (MaterialButton) ViewBindings.findChildViewById(view,
                                        R.id.openGame);
                                if (openGame != null) {
                                    missingId = R.id.pairings;
                                    LinearLayout pairings = (LinearLayout) ViewBindings.findChildViewById(view,
                                            R.id.pairings);
                                    if (pairings != null) {
                                        missingId = R.id.standings;
                                        LinearLayout standings = (LinearLayout) ViewBindings.findChildViewById(view,
                                                R.id.standings);
                                        if (standings != null) {
                                            missingId = R.id.summary;
                                            TextView summary = (TextView) ViewBindings.findChildViewById(view,
                                                    R.id.summary);
                                            if (summary != null) {
                                                missingId = R.id.swipe;
                                                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewBindings
                                                        .findChildViewById(view, R.id.swipe);
                                                if (swipe != null) {
                                                    missingId = R.id.title;
                                                    TextView title = (TextView) ViewBindings.findChildViewById(view,
                                                            R.id.title);
                                                    if (title != null) {
                                                        missingId = R.id.toolbar;
                                                        MaterialToolbar toolbar = (MaterialToolbar) ViewBindings
                                                                .findChildViewById(view, R.id.toolbar);
                                                        if (toolbar != null) {
                                                            LinearLayout root = (LinearLayout) view;
                                                            binding = new ListScreenBinding(root, countdown, error,
                                                                    facts, join, liveState, openGame, pairings,
                                                                    standings, summary, swipe, title, toolbar);
                                                            // Edge-to-edge is enabled before inflation, and
                                                            // insets are applied once the binding exists so the
                                                            // toolbar and refresh layout get the padding.
                                                            setContentView(root);
                                                            WindowInsetsHelper.applyInsets(binding.rootLayout,
                                                                    binding.toolbar, binding.refreshLayout);
                                                            tournamentSlug = getIntent()
                                                                    .getStringExtra("online_tournament_slug");
                                                            // Finishing here returns before app and liveSession
                                                            // are set, which is why onStop and onDestroy check
                                                            // liveSession for null.
                                                            if (tournamentSlug == null || tournamentSlug.isBlank()) {
                                                                finish();
                                                                return;
                                                            }
                                                            app = (GalveMexApplication) getApplication();
                                                            liveSession = new TournamentLiveHandler(app.apiFactory);
                                                            binding.toolbar.setNavigationOnClickListener(
                                                                    new OnlineTournamentDetailsClickListener(this, 0));
                                                            binding.refreshLayout.setOnRefreshListener(
                                                                    new MoveListenerAdapter(3, this));
                                                            binding.primaryButton.setOnClickListener(
                                                                    new OnlineTournamentDetailsClickListener(this, 1));
                                                            binding.secondaryButton.setOnClickListener(
                                                                    new OnlineTournamentDetailsClickListener(this, 2));
                                                            // First load; onResume does not repeat it because
                                                            // details is still null then.
                                                            loadDetails();
                                                            return;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onStart() {
        super.onStart();
        started = true;
        // Does nothing on a first start because details is still null; the connection is opened
        // later, once details have loaded.
        connectLiveSession();
        // Removing before posting keeps a single pending copy of refreshRunnable even if onStart
        // runs again before onStop removed it.
        handler.removeCallbacks(refreshRunnable);
        handler.post(refreshRunnable);
    }

    @Override
    public final void onStop() {
        started = false;
        // Cleared together with the disconnect so connectLiveSession treats the session as new on
        // the next onStart.
        connectedSessionId = null;
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacks(refreshRunnable);
        if (liveSession != null) {
            liveSession.disconnect();
        }
        super.onStop();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Reloads only after a first successful load; on the first resume onCreate has already
        // issued the request.
        if (details != null) {
            loadDetails();
        }
    }

    @Override
    public final void onDestroy() {
        handler.removeCallbacks(tickRunnable);
        handler.removeCallbacks(refreshRunnable);
        if (liveSession != null) {
            liveSession.disconnect();
        }
        super.onDestroy();
    }

    /**
     * Opens the hub connection for the loaded tournament's session id, provided the activity is
     * started and that id differs from the one already connected. The previous connection is
     * disconnected first, and the handler's generation counter is incremented; every event handler
     * and the closed handler are built with that new generation, tying them to this connection
     * attempt. The access token is obtained through a Single wrapping a MoveListenerAdapter built
     * with 7 over the handler's service factory, and SessionUpdated, PresenceChanged and
     * TournamentPairingCreated events are all decoded as LiveSessionEvent.
     */
    public final void connectLiveSession() {
        String nextSessionId = details == null || details.tournament == null
                ? null
                : details.tournament.sessionId;
        if (!started || nextSessionId == null || nextSessionId.equals(connectedSessionId)) {
            return;
        }
        // Recorded before the connection is started, so a repeated call with the same id returns
        // early even while the start is still pending.
        connectedSessionId = nextSessionId;
        TournamentLiveHandler session = liveSession;
        session.disconnect();
        int generation = session.generation + 1;
        session.generation = generation;
        session.tournamentId = nextSessionId;
        session.activity = this;
        // Connection flags are reset before the new connection is built so state from the old
        // connection does not carry over.
        session.connected = false;
        session.reconnecting = false;
        HttpHubConnectionBuilder builder = HubConnectionBuilder
                .create(ServiceFactory.serverUrl() + "hubs/live-session?platform=android&versionCode=28");
        MoveListenerAdapter tokenSource = new MoveListenerAdapter(7, session.serviceFactory);
        session.connection = builder.withAccessTokenProvider(Single.fromCallable(tokenSource)).build();
        session.connection.on("SessionUpdated", new HubCallback(session, generation, 0),
                ApiModels.LiveSessionEvent.class);
        session.connection.on("PresenceChanged", new HubCallback(session, generation, 3),
                ApiModels.LiveSessionEvent.class);
        session.connection.on("TournamentPairingCreated", new HubCallback(session, generation, 4),
                ApiModels.LiveSessionEvent.class);
        session.connection.onClosed(new ClosedHandler(session, generation));
        session.start(generation);
    }

    /**
     * Starts the asynchronous details request on the authenticated API; the response is handled by
     * OnlineTournamentDetailsCallback, and the refresh spinner is shown for the duration.
     */
    public final void loadDetails() {
        // Collapses overlapping triggers from onResume, swipe-to-refresh and the Snackbar retry
        // into one request.
        if (loading) {
            return;
        }
        loading = true;
        binding.refreshLayout.setRefreshing(true);
        ((GalveMexApi) app.apiFactory.authApi)
                .onlineTournamentDetails(tournamentSlug)
                .enqueue(new OnlineTournamentDetailsCallback(this));
    }

    /**
     * Requires details and details.tournament to be non-null; it dereferences both without checks.
     */
    public final void bindDetails() {
        ApiModels.OnlineTournamentCard t = details.tournament;
        binding.subtitleText.setVisibility(View.GONE);
        binding.toolbar.setTitle(t.title);
        // The live part of this line starts as a connecting text and is replaced by
        // updateLiveStatus or showReconnecting once hub events arrive.
        binding.emptyText.setText(TournamentTextUtils.statusLabel(t.status).concat(" · آنلاین: در حال اتصال"));
        binding.messageText.setText(t.title);
        binding.counterText.setText(t.summary == null ? "" : t.summary);
        StringBuilder info = new StringBuilder(TournamentTextUtils.summarize(t));
        info.append("\nبرگزارکننده: ").append(details.ownerName);
        // Format 1 shows the current round out of swissRoundCount; any other format shows the
        // formatted endsAtUtc instead.
        if (t.format == 1) {
            info.append("\nدور: ");
            MathUtils.appendNumber(details.currentRound, info, " از ");
            info.append(PersianFormat.formatNumber(details.swissRoundCount));
        } else {
            info.append("\nپایان Arena: ")
                    .append(PersianDateFormatter.formatTimestamp(t.endsAtUtc));
        }
        binding.statusText.setText(info);
        updateCountdown();

        // A non-blank myActiveGameId swaps the buttons: the secondary button is shown and the
        // primary join/withdraw button is hidden.
        boolean hasActiveGame = details.myActiveGameId != null && !details.myActiveGameId.isBlank();
        binding.secondaryButton.setVisibility(hasActiveGame ? View.VISIBLE : View.GONE);
        binding.primaryButton.setVisibility(hasActiveGame ? View.GONE : View.VISIBLE);
        // canWithdraw is checked before joined, so a joined player who may withdraw sees the
        // withdraw label rather than the registered label.
        if (details.canWithdraw) {
            binding.primaryButton.setText("انصراف از تورنومنت");
            binding.primaryButton.setEnabled(!actionPending);
        } else if (t.joined) {
            // Joined players always get a disabled button; only its text depends on whether status
            // is 3.
            binding.primaryButton.setText(t.status == 3 ? "در انتظار Pairing" : "ثبت\u200cنام شده\u200cاید");
            binding.primaryButton.setEnabled(false);
        } else {
            binding.primaryButton.setText("ثبت\u200cنام");
            binding.primaryButton.setEnabled(t.canJoin && !actionPending);
        }

        // Rows are cleared before rebuilding so repeated loads do not duplicate entries.
        binding.footerLayout.removeAllViews();
        if (details.standings == null || details.standings.isEmpty()) {
            binding.footerLayout.addView(createTextView("هنوز بازیکنی ثبت\u200cنام نکرده است.", false));
        } else {
            for (ApiModels.OnlineTournamentStanding standing : details.standings) {
                StringBuilder label = new StringBuilder();
                MathUtils.appendNumber(standing.rank, label, ".  ");
                label.append(standing.displayName)
                        .append("  (").append(Integer.toString(standing.rating)).append(")\nامتیاز ");
                label.append(TournamentTextUtils.formatRating(standing.score)).append(" · برد ");
                MathUtils.appendNumber(standing.wins, label, " · مساوی ");
                MathUtils.appendNumber(standing.draws, label, " · باخت ");
                label.append(PersianFormat.formatNumber(standing.losses));
                // Ranks 1 to 3 are drawn in bold.
                MaterialCardView row = createStandingCard(label.toString(), standing.rank <= 3);
                // Rows without an active game get a null listener, so only players currently in a
                // game are clickable.
                row.setOnClickListener(standing.activeGameId == null ? null
                        : new ActionClickListener(this, 16, standing));
                binding.footerLayout.addView(row);
            }
        }

        binding.contentLayout.removeAllViews();
        if (details.pairings == null || details.pairings.isEmpty()) {
            binding.contentLayout.addView(createTextView("Pairing هنوز ساخته نشده است.", false));
        } else {
            // Caps the list at 40 rows: the post-increment compares the count before this row, so
            // rows 0 to 39 are added and the loop breaks at the 41st pairing.
            int rendered = 0;
            for (ApiModels.OnlineTournamentPairing pairing : details.pairings) {
                if (rendered++ >= 40)
                    break;
                // A null roundNumber marks an arena pairing; otherwise the round number is shown.
                String round = pairing.roundNumber == null
                        ? "Arena"
                        : "دور " + PersianFormat.formatNumber(pairing.roundNumber.intValue());
                String players = pairing.bye
                        ? MessageBuilder.build(new StringBuilder(), pairing.whiteName, " · Bye")
                        : pairing.whiteName + " — " + pairing.blackName;
                // Status 2 appends both scores, status 1 appends an in-play label and is
                // highlighted in bold, and any other status appends nothing.
                String status = pairing.status == 2
                        ? " · " + TournamentTextUtils.formatRating(pairing.whiteScore) + "–" + TournamentTextUtils.formatRating(pairing.blackScore)
                        : (pairing.status == 1 ? " · در حال بازی" : "");
                MaterialCardView row = createStandingCard(round + "\n" + players + status, pairing.status == 1);
                row.setOnClickListener(pairing.gameId == null ? null
                        : new ActionClickListener(this, 15, pairing));
                binding.contentLayout.addView(row);
            }
        }
    }

    /**
     * Called for hub events. The server time is synchronised even when binding or details are not
     * ready yet, so the countdown is correct as soon as details load.
     */
    public final void updateLiveStatus(ApiModels.LiveSessionEvent event) {
        if (event != null) {
            setServerTime(event.serverUtc);
        }
        if (binding != null && details != null && event != null) {
            binding.emptyText.setText(TournamentTextUtils.statusLabel(details.tournament.status) + " · "
                    + PersianFormat.formatNumber(event.onlineCount) + " آنلاین");
        }
    }

    /**
     * Only the disconnected case changes the text; a true value leaves the status line for the
     * next updateLiveStatus.
     */
    public final void showReconnecting(boolean connected) {
        if (binding != null && details != null && !connected) {
            binding.emptyText.setText(TournamentTextUtils.statusLabel(details.tournament.status).concat(" · اتصال مجدد…"));
        }
    }

    /**
     * Recomputes the countdown text from the estimated server time; statuses 4 and 5 show fixed
     * labels and skip the clock entirely.
     */
    public final void updateCountdown() {
        if (binding == null || details == null || details.tournament == null) {
            return;
        }
        ApiModels.OnlineTournamentCard t = details.tournament;
        if (t.status == 4) {
            binding.titleText.setText("پایان");
            return;
        }
        if (t.status == 5) {
            binding.titleText.setText("لغوشده");
            return;
        }
        // Server time estimated from the last sync plus the monotonic time elapsed since then
        long current = serverUtcMillis == Long.MIN_VALUE
                ? Long.MIN_VALUE
                : serverUtcMillis + (SystemClock.elapsedRealtime() - clockBase);
        if (current == Long.MIN_VALUE) {
            binding.titleText.setText("—");
            return;
        }
        // For status 3 with format 2 the target is the end time; every other case counts down to
        // the start time.
        Instant deadline = t.status == 3 && t.format == 2
                ? PersianDateFormatter.parseInstant(t.endsAtUtc)
                : PersianDateFormatter.parseInstant(t.startsAtUtc);
        if (deadline == null) {
            binding.titleText.setText("—");
            return;
        }
        long remainingMs = deadline.toEpochMilli() - current;
        // A deadline that has already passed shows a starting or ending label instead of negative
        // time.
        if (remainingMs <= 0) {
            binding.titleText.setText(t.status == 3 && t.format == 2 ? "در حال پایان…" : "در حال شروع…");
            return;
        }
        // For example remainingMs 3725000 gives s 3725, hours 1, minutes 2 and seconds 5, shown as
        // 01:02:05; 90061000 gives s 90061 and days 1, so only days and hours are shown.
        long s = remainingMs / 1000;
        long days = s / 86400;
        long hours = (s % 86400) / 3600;
        long minutes = (s % 3600) / 60;
        long seconds = s % 60;
        if (days > 0) {
            StringBuilder text = new StringBuilder();
            MathUtils.appendNumber((int) days, text, " روز و ");
            binding.titleText.setText(text.append(PersianFormat.formatNumber((int) hours)).append(" ساعت").toString());
        } else {
            // Locale.US keeps the digits Western and zero-padded whatever the device locale.
            binding.titleText.setText(String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds));
        }
    }

    /**
     * Used for both standings and pairings rows: a 14 dp rounded card with a 1 dp stroke, full
     * width and 4 dp vertical margins, holding a padded text view.
     */
    public final MaterialCardView createStandingCard(String text, boolean highlighted) {
        MaterialCardView card = new MaterialCardView(this, null);
        card.setRadius(dpToPx(14));
        card.setStrokeWidth(dpToPx(1));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, dpToPx(4), 0, dpToPx(4));
        card.setLayoutParams(params);
        TextView textView = createTextView(text, highlighted);
        textView.setPadding(dpToPx(12), dpToPx(10), dpToPx(12), dpToPx(10));
        card.addView(textView);
        return card;
    }

    /**
     * Text color is resolved from the colorOnSurface theme attribute through the view, so it
     * follows the current theme; bold keeps the existing typeface.
     */
    public final TextView createTextView(String text, boolean bold) {
        TextView textView = new TextView(this);
        textView.setText(text);
        textView.setTextSize(13);
        textView.setGravity(Gravity.START);
        textView.setTextColor(
                MaterialColors.getColor(textView, R.attr.colorOnSurface));
        if (bold) {
            textView.setTypeface(textView.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return textView;
    }

    /**
     * Unparsable values are ignored, keeping the previous sync. Both fields are set together so
     * the elapsed time is always measured from the moment of this sync.
     */
    public final void setServerTime(String value) {
        Instant instant = PersianDateFormatter.parseInstant(value);
        if (instant != null) {
            serverUtcMillis = instant.toEpochMilli();
            clockBase = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Rounds to the nearest pixel; at density 2.75, 14 dp gives 38.5 and rounds to 39.
     */
    public final int dpToPx(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }
}

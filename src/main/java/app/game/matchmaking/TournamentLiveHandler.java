package app.game.matchmaking;

import android.os.Handler;
import android.os.Looper;

import app.ui.listeners.CoachGameRunnable;

import com.microsoft.signalr.HubConnection;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import service.ServiceFactory;

/**
 * The live-session hub connection of one online tournament screen. OnlineTournamentDetailsActivity
 * builds the connection, registers its events (SessionUpdated, PresenceChanged,
 * TournamentPairingCreated) and calls start; this class starts it, joins the session, sends the
 * heartbeat (tickRunnable) and retries with a growing delay. Every callback is posted to handler
 * tagged with the generation it was made for, so callbacks of an older connection drop themselves.
 */
public final class TournamentLiveHandler {
    public final ServiceFactory serviceFactory;
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Heartbeat every 12 s while joined (CoachGameRunnable kind 22). */
    public final Runnable tickRunnable = new CoachGameRunnable(22, this);
    public HubConnection connection;
    public OnlineTournamentDetailsActivity activity;
    /** The live session joined through the hub (the tournament's sessionId). */
    public String tournamentId;
    public int generation;
    public boolean stopped;
    public boolean joined;
    public boolean connected;
    public boolean reconnecting;
    public int retryCount;
    public boolean retryPending;

    public TournamentLiveHandler(ServiceFactory serviceFactory) {
        this.serviceFactory = serviceFactory;
    }

    /** Starts the connection of this generation (after the caller has set connection). */
    public void start(int generation) {
        stopped = false;
        joined = false;
        retryCount = 0;
        retryPending = false;
        startConnection(generation);
    }

    /** Completion joins the session (TournamentRetryTask 0); an error shows "reconnecting" and retries. */
    public void startConnection(int generation) {
        if (stopped || generation != this.generation || connection == null) {
            return;
        }
        connection.start().subscribe(new HubCallback(this, generation, 2), new HubCallback(this, generation, 2));
    }

    /** The joined event resets the retries and starts the heartbeat (LiveSessionEventTask 0). */
    public void joinSession(int generation) {
        if (stopped || generation != this.generation || connection == null || tournamentId == null) {
            return;
        }
        connection.invoke(ApiModels.LiveSessionEvent.class, "JoinSession", tournamentId)
                .subscribe(new HubCallback(this, generation, 1), new HubCallback(this, generation, 5));
    }

    /** One pending retry at a time, after 1, 2, 4 ... up to 30 seconds. */
    public void scheduleRetry(int generation) {
        if (stopped || generation != this.generation || retryPending) {
            return;
        }
        joined = false;
        retryPending = true;
        long delay = Math.min(30_000L, 1000L << Math.min(retryCount, 5));
        retryCount++;
        handler.postDelayed(new TournamentRetryTask(this, generation, 1), delay);
    }

    /** Stops the heartbeat and the retries and closes the connection; start opens it again. */
    public void disconnect() {
        stopped = true;
        joined = false;
        retryPending = false;
        handler.removeCallbacksAndMessages(null);
        HubConnection old = connection;
        connection = null;
        if (old != null) {
            old.stop().onErrorComplete().subscribe();
        }
    }
}

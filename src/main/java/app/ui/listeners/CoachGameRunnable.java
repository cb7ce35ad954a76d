/*
 * Performs one tick of a periodic job per run, and most cases repost the same instance on their
 * owner's handler, so one post keeps a loop going. The intervals are 100 ms for the coach clock,
 * 40 ms for the online clock, 2 s for quick-play autostart retries, 1 s for the tournament
 * countdown, 10 s for the game hub heartbeat and 12 s for the tournament session heartbeat. Where
 * a loop can end, the owner's started or stopped flag decides it.
 */
package app.ui.listeners;

import android.os.SystemClock;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionState;

import ir.galvemex.app.ui.coach.CoachGameActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.quickplay.QuickPlayActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.MatchSearchAttempt;
import app.game.matchmaking.TournamentLiveHandler;

/**
 * One Runnable whose type selects the work. The target must be the class that case casts to, or a
 * ClassCastException follows. A type not listed does nothing; the library kinds that R8 merged in
 * are kept in CoachGameRunnableLibraryCopy.
 */
public final class CoachGameRunnable implements Runnable {
    public final int type;
    public final Object target;
    public CoachGameRunnable(int t, Object o){ type=t; target=o; }
    @Override public final void run(){
        switch(type){
        case 0: {
            CoachGameActivity a=(CoachGameActivity)target;
            // rem[0] is white's remaining time and rem[1] black's. If whiteClockActive and rem is
            // {0, 5000}, the clock gets a final update and endOnTime(true) ends the game.
            // Otherwise only the views redraw.
            if(a.gameActive&&a.clockRunning){ long[] rem=a.computeRemainingTimes(SystemClock.elapsedRealtime()); if((a.whiteClockActive?rem[0]:rem[1])<=0){ a.updateClock(SystemClock.elapsedRealtime(),false); a.endOnTime(a.whiteClockActive); } else a.updateClockViews(); }
            // Reposting depends only on started, so the 100 ms loop keeps running even while no
            // game is active or the clock is paused.
            if(a.started) a.mainHandler.postDelayed(this,100);
            break;
        }
        case 2: {
            OnlineGameActivity a=(OnlineGameActivity)target;
            a.refreshClockDisplay();
            // This case has no stop check of its own; every run reposts after 40 ms.
            a.uiHandler.postDelayed(this,40);
            break;
        }
        case 13:
            QuickPlayActivity activity = (QuickPlayActivity) target;
            // Runs only while autostart is pending and the activity is alive. Without window focus
            // it retries in 2 s. Once startQuickPlay is called, this case does not repost.
            if(activity.autoStartPending && !activity.isFinishing() && !activity.isDestroyed()){
                if(activity.hasWindowFocus()) activity.startQuickPlay();
                else activity.handler.postDelayed(this,2000);
            }
            break;
        case 17:
            OnlineTournamentDetailsActivity activity2 = (OnlineTournamentDetailsActivity) target;
            activity2.updateCountdown();
            // The countdown redraws every second for as long as started stays true.
            if(activity2.started) activity2.handler.postDelayed(this,1000);
            break;
        case 21:
                {
                    GameHubClient gameHubClient = (GameHubClient) target;
                    // Every 10 s a heartbeat goes out, and any unfinished search (or its pending
                    // cancel) is sent again. A RuntimeException from sending is treated as a lost
                    // connection.
                    if (!gameHubClient.stopped && gameHubClient.isConnected()) {
                        try {
                            gameHubClient.hubConnection.send("Heartbeat");
                            MatchSearchAttempt matchSearchAttempt = gameHubClient.currentSearch;
                            if (matchSearchAttempt != null && !matchSearchAttempt.finished) {
                                if (matchSearchAttempt.cancelRequested) {
                                    gameHubClient.retryCancelSearch(matchSearchAttempt);
                                } else {
                                    gameHubClient.retryFindMatch(matchSearchAttempt);
                                }
                            }
                        } catch (RuntimeException e) {
                            gameHubClient.stopHub();
                        }
                    }
                    // Reposting depends only on stopped, so ticks continue while disconnected and
                    // simply skip the send.
                    if (!gameHubClient.stopped) {
                        gameHubClient.mainHandler.postDelayed(this, 10000L);
                    }
                }
                break;
        case 22:
                {
                    TournamentLiveHandler liveHandler = (TournamentLiveHandler) target;
                    if (!liveHandler.stopped) {
                        HubConnection hubConnection = liveHandler.connection;
                        // A heartbeat goes out only when the hub is connected and a tournament id
                        // is set. Otherwise this tick sends nothing, but the 12 s loop continues.
                        if (hubConnection != null && hubConnection.getConnectionState() == HubConnectionState.CONNECTED) {
                            String sessionId = liveHandler.tournamentId;
                            if (sessionId != null) {
                                liveHandler.connection.send("HeartbeatSession", sessionId);
                            }
                        }
                    }
                    if (!liveHandler.stopped) {
                        liveHandler.handler.postDelayed(this, 12000L);
                    }
                }
                break;
        }
    }
}

/*
 * Applies one live-session event to the tournament screen on the handler thread. Every branch
 * first drops the event when the owner is stopped or index is not the current generation, so
 * events from an older connection have no effect, and then returns if no activity is attached.
 * kind 0 marks the session joined, 1 only refreshes the status, 2 may open a started game, and any
 * other value resyncs the server clock.
 */
package app.game.matchmaking;

import android.os.Handler;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

public final class LiveSessionEventTask implements Runnable {
    public final int kind;
    public final TournamentLiveHandler owner;
    public final int index;
    public final ApiModels.LiveSessionEvent event;

    public LiveSessionEventTask(TournamentLiveHandler owner,int index,ApiModels.LiveSessionEvent event,int kind) {
        this.kind=kind;
        this.owner=owner;
        this.index=index;
        this.event=event;
    }

    @Override
    public final void run() {
        switch(kind) {
            // Resets the retry counters so the next failure starts backoff afresh; the owner's
            // tick is removed and posted again, so a pending tick is replaced by an immediate one.
            case 0 -> {
                TournamentLiveHandler owner=this.owner;
                Runnable tickRunnable =owner.tickRunnable;
                Handler handler=owner.handler;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity==null) return;
                owner.joined=true;
                owner.retryCount=0;
                owner.retryPending=false;
                activity.showReconnecting(true);
                activity.updateLiveStatus(event);
                handler.removeCallbacks(tickRunnable);
                handler.post(tickRunnable);
            }
            case 1 -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity!=null) activity.updateLiveStatus(event);
            }
            case 2 -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity==null) return;
                Runnable tick=activity.tickRunnable;
                Handler handler=activity.handler;
                // The server clock is updated even when the event carries no game id.
                if(event!=null) activity.setServerTime(event.serverUtc);
                // The null check must come first, since isBlank would throw on a null string.
                if(event==null||event.gameId==null||isBlank(event.gameId)) return;
                // activity.message holds the last game opened, so two events with game id "g1"
                // start OnlineGameActivity only once.
                if(event.gameId.equals(activity.message)) return;
                activity.message =event.gameId;
                handler.removeCallbacks(tick);
                // The activity's own tick is rescheduled 250 ms out; the default branch uses 350
                // ms. Removing it first keeps one pending tick.
                handler.postDelayed(tick,250L);
                activity.startActivity(OnlineGameActivity.createIntent(activity,event.gameId));
            }
            default -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity==null) return;
                Runnable tick=activity.tickRunnable;
                Handler handler=activity.handler;
                if(event!=null) activity.setServerTime(event.serverUtc);
                handler.removeCallbacks(tick);
                handler.postDelayed(tick,350L);
            }
        }
    }

    // True when the text is empty or holds only whitespace code points.
    private static boolean isBlank(String text) {
        int length=text.length();
        int codePoint;
        // Steps by Character.charCount so a surrogate pair is tested as one code point; empty text
        // skips the loop and counts as blank.
        for(int i=0;i<length;i+=Character.charCount(codePoint)) {
            codePoint=text.codePointAt(i);
            if(!Character.isWhitespace(codePoint)) return false;
        }
        return true;
    }
}

/*
 * Runs one retry or recovery step for the tournament live connection on the handler thread, chosen
 * by kind. Every branch except kind 2 returns when the owner is stopped or index is not the
 * current generation, so steps from an older connection do nothing.
 */
package app.game.matchmaking;

import com.microsoft.signalr.HubConnectionState;

import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;

public final class TournamentRetryTask implements Runnable {
    public final int kind;
    public final TournamentLiveHandler owner;
    public final int index;

    public TournamentRetryTask(TournamentLiveHandler owner,int index,int kind) {
        this.kind=kind;
        this.owner=owner;
        this.index=index;
    }

    @Override
    public final void run() {
        switch(kind) {
            // Resets backoff, then joins the session only when a tournament id is set.
            case 0 -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                owner.retryCount=0;
                owner.retryPending=false;
                if(owner.tournamentId!=null) owner.joinSession(index);
            }
            case 1 -> {
                TournamentLiveHandler owner=this.owner;
                // retryPending is cleared before the stale check, so even a dropped retry frees
                // the flag. A disconnected connection is restarted and a connected one rejoins;
                // any other state, such as connecting, is left alone.
                owner.retryPending=false;
                if(owner.stopped||index!=owner.generation||owner.connection==null) return;
                if(owner.connection.getConnectionState()==HubConnectionState.DISCONNECTED) owner.startConnection(index);
                else if(owner.connection.getConnectionState()==HubConnectionState.CONNECTED) owner.joinSession(index);
            }
            // No stopped or generation check here; index goes straight to scheduleRetry.
            case 2 -> owner.scheduleRetry(index);
            // Cases 3 and default behave alike, hiding the reconnecting view before scheduling a
            // retry; ClosedHandler uses kind 4, which lands in default.
            case 3 -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity!=null) activity.showReconnecting(false);
                owner.scheduleRetry(index);
            }
            default -> {
                TournamentLiveHandler owner=this.owner;
                if(owner.stopped||index!=owner.generation) return;
                OnlineTournamentDetailsActivity activity=owner.activity;
                if(activity!=null) activity.showReconnecting(false);
                owner.scheduleRetry(index);
            }
        }
    }
}

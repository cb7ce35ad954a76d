/*
 * On hub close, posts a kind 4 TournamentRetryTask to the owner's handler with this connection's
 * generation index, so a close from an older connection is ignored there.
 */
package app.game.matchmaking;

import com.microsoft.signalr.OnClosedCallback;

public final class ClosedHandler implements OnClosedCallback {
    public final TournamentLiveHandler owner;
    public final int index;

    public ClosedHandler(TournamentLiveHandler owner,int index) {
        this.owner=owner;
        this.index=index;
    }

    @Override
    public final void invoke(Exception exception) {
        owner.handler.post(new TournamentRetryTask(owner,index,4));
    }
}

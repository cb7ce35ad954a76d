/*
 * Turns SignalR and RxJava callbacks from the tournament live connection into tasks posted on the
 * owner's handler, each tagged with the connection's generation index. The kind chosen at
 * construction decides which task and code each callback produces.
 */
package app.game.matchmaking;

import com.microsoft.signalr.Action1;

import ir.galvemex.app.data.model.ApiModels;

public final class HubCallback implements Action1, io.reactivex.rxjava3.functions.Consumer, io.reactivex.rxjava3.functions.Action {
    public final int kind;
    public final TournamentLiveHandler owner;
    public final int index;

    public HubCallback(TournamentLiveHandler owner,int index,int kind) {
        this.kind=kind;
        this.owner=owner;
        this.index=index;
    }

    /**
     * As a hub event handler: kind 0 gives LiveSessionEventTask code 3, which falls to its default
     * branch; kind 3 gives code 1, a status refresh; any other kind gives code 2, the game-start
     * path.
     */
    @Override
    public void invoke(Object value) {
        ApiModels.LiveSessionEvent event=(ApiModels.LiveSessionEvent)value;
        switch(kind) {
            case 0 -> owner.handler.post(new LiveSessionEventTask(owner,index,event,3));
            case 3 -> owner.handler.post(new LiveSessionEventTask(owner,index,event,1));
            default -> owner.handler.post(new LiveSessionEventTask(owner,index,event,2));
        }
    }

    /**
     * Kind 1 is a success value holding a LiveSessionEvent and becomes code 0, the joined path.
     * Errors from kind 2 become retry code 3 and errors from any other kind become retry code 2;
     * the Throwable is not passed on.
     */
    @Override
    public void accept(Object value) {
        switch(kind) {
            case 1 -> {
                ApiModels.LiveSessionEvent event=(ApiModels.LiveSessionEvent)value;
                owner.handler.post(new LiveSessionEventTask(owner,index,event,0));
            }
            case 2 -> {
                Throwable error=(Throwable)value;
                owner.handler.post(new TournamentRetryTask(owner,index,3));
            }
            default -> {
                Throwable error=(Throwable)value;
                owner.handler.post(new TournamentRetryTask(owner,index,2));
            }
        }
    }

    /**
     * Completion becomes retry code 0, which resets backoff and joins the session.
     */
    @Override
    public void run() {
        owner.handler.post(new TournamentRetryTask(owner,index,0));
    }
}

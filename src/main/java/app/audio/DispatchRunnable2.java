/*
 * Runs one of several deferred callbacks on a target object with an optional argument, so a caller
 * can post the call as a Runnable. The kind field, fixed at construction, picks which callback
 * runs.
 */
package app.audio;

import android.app.Activity;
import android.webkit.RenderProcessGoneDetail;

import app.game.matchmaking.GameHubClient;
import app.game.matchmaking.OnlineGameListener;
import app.ui.callbacks.ChallengeManager;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.engine.StockfishWebEngine$Bridge;

import java.lang.ref.WeakReference;

public final class DispatchRunnable2 implements Runnable {
    public final int kind;
    public final Object target;
    public final Object argument; // Nullable

    /**
     * The second argument becomes kind; any value other than 7, 20 or 21 falls to the
     * move-forwarding default in run.
     */
    public DispatchRunnable2(Object consumer, int bufferedCount, Object lowerSeekDestination) {
        this.kind = bufferedCount;
        this.target = consumer;
        this.argument = lowerSeekDestination;
    }

    @Override
    public void run() {
        int kind = this.kind;
        Object argument = this.argument;
        Object target = this.target;
        switch (kind) {
            case 7:
                ChallengeManager challengeManager = (ChallengeManager) target;
                Activity activity = (Activity) argument;
                // Clears the weak reference only while it still points at this activity, so a
                // newer activity registered since then is kept.
                if (challengeManager.currentActivity.get() == activity) {
                    challengeManager.currentActivity = new WeakReference<>(null);
                    return;
                }
                return;
            case 20:
                ir.galvemex.app.engine.AssetWebViewClient.reportRenderGone((ir.galvemex.app.engine.EngineListener) target, (RenderProcessGoneDetail) argument);
                return;
            case 21:
                ((StockfishWebEngine$Bridge) target).onError((String) argument);
                return;
            default:
                // Forwards the played move to the attached listener; with no listener the move is
                // dropped.
                GameHubClient gameHubClient = (GameHubClient) target;
                ApiModels.MovePlayed moveMsg = (ApiModels.MovePlayed) argument;
                OnlineGameListener listener = gameHubClient.listener;
                if (listener != null) {
                    listener.onMovePlayed(moveMsg);
                    return;
                }
                return;
        }
    }
}

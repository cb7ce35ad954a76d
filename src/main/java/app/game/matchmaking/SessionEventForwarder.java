/*
 * Adapter for many hub and Rx callbacks. It implements the Rx Action and Consumer and the SignalR
 * Action, Action1 and Action2 interfaces, and the kind fixed at construction picks one branch in
 * whichever method is called. Most branches cast the payload and post a ConnectionTask,
 * ServerMessageTask or DispatchRunnable to session.mainHandler, so the session is touched on that
 * handler's thread. A few call scheduleReconnect directly. The same kind number means different
 * things in different methods; for example, ConnectionErrorTask registers kinds 22 and 23 as
 * token-refresh success consumers, handled in accept.
 */
package app.game.matchmaking;

import app.audio.DispatchRunnable2;
import app.session.SecureSessionStore;

import com.microsoft.signalr.Action;
import com.microsoft.signalr.Action1;
import com.microsoft.signalr.Action2;

import io.reactivex.rxjava3.functions.Consumer;

import ir.galvemex.app.data.model.ApiModels;

/**
 * Forwards hub events, actions and consumer callbacks to {@link GameHubClient},
 * mostly by posting a task to its main-thread handler. {@code kind} selects
 * which event a given instance handles.
 */
public final class SessionEventForwarder implements io.reactivex.rxjava3.functions.Action, Consumer<Object>, Action1, Action, Action2 {
    public final GameHubClient session;
    /**
     * Must match a branch of the method that will actually be called; an unlisted kind falls to
     * that method's default branch instead of failing.
     */
    public final int kind;

    public SessionEventForwarder(GameHubClient session, int kind) {
        this.kind = kind;
        this.session = session;
    }

    /**
     * Rx Action entry: kind 0 schedules a reconnect directly on the calling thread, and every
     * other kind posts ConnectionTask 3.
     */
    @Override
    public void run() {
        switch (kind) {
            case 0:
                run0();
                break;
            default:
                run1();
                break;
        }
    }

    private void run0() {
        session.scheduleReconnect();
    }

    private void run1() {
        session.mainHandler.post(new ConnectionTask(session, 3));
    }

    /**
     * Consumer entry: kind 1 ignores the value and schedules a reconnect. Kinds 22 and 23, the
     * refresh successes from ConnectionErrorTask run0 and run1, both post ConnectionTask 10. Kind
     * 24 posts 12 and other kinds post 11.
     */
    @Override
    public void accept(Object value) {
        switch (kind) {
            case 1:
                session.scheduleReconnect();
                return;
            case 3:
                {
                    // The error is posted as DispatchRunnable variant 0 before the reconnect
                    // decision, so it is reported even when no reconnect follows.
                    Throwable error = (Throwable) value;
                    session.mainHandler.post(new DispatchRunnable(session, 0, error));
                    // Reconnect automatically only while a user is signed in.
                    if (((SecureSessionStore) session.authProvider.sessionStore).isSignedIn()) {
                        session.scheduleReconnect();
                    }
                    return;
                }
            case 22:
                session.mainHandler.post(new ConnectionTask(session, 10));
                return;
            case 23:
                session.mainHandler.post(new ConnectionTask(session, 10));
                return;
            case 24:
                session.mainHandler.post(new ConnectionTask(session, 12));
                return;
            default:
                session.mainHandler.post(new ConnectionTask(session, 11));
                return;
        }
    }

    /**
     * No-argument SignalR Action: kinds 5, 6, 11, 12 and 18 post ConnectionTask 6, 2, 9, 7 and 8,
     * and any other kind posts ConnectionTask 4.
     */
    @Override
    public void invoke() {
        switch (kind) {
            case 5:
                session.mainHandler.post(new ConnectionTask(session, 6));
                return;
            case 6:
                session.mainHandler.post(new ConnectionTask(session, 2));
                return;
            case 11:
                session.mainHandler.post(new ConnectionTask(session, 9));
                return;
            case 12:
                session.mainHandler.post(new ConnectionTask(session, 7));
                return;
            case 18:
                session.mainHandler.post(new ConnectionTask(session, 8));
                return;
            default:
                session.mainHandler.post(new ConnectionTask(session, 4));
                return;
        }
    }

    /**
     * Single-argument hub handler. The payload type is fixed by kind, so an instance registered
     * for an event with another payload type fails on the cast. Text payloads go to
     * ServerMessageTask variant 1 for kind 7 and variant 2 for kind 9, and to ConnectionTask 5 for
     * kind 10.
     */
    @Override
    public void invoke(Object p) {
        switch (kind) {
            case 4:
                {
                    ApiModels.GameCreated created = (ApiModels.GameCreated) p;
                    session.mainHandler.post(new DispatchRunnable(session, 5, created));
                    return;
                }
            case 7:
                {
                    String text = (String) p;
                    session.mainHandler.post(new ServerMessageTask(session, text, 1));
                    return;
                }
            case 8:
                {
                    ApiModels.ChallengeNotification notification = (ApiModels.ChallengeNotification) p;
                    session.mainHandler.post(new DispatchRunnable(session, 14, notification));
                    return;
                }
            case 9:
                {
                    String text = (String) p;
                    session.mainHandler.post(new ServerMessageTask(session, text, 2));
                    return;
                }
            case 10:
                {
                    String text = (String) p;
                    session.mainHandler.post(new ConnectionTask(session, text, 5));
                    return;
                }
            case 13:
                {
                    ApiModels.MovePlayed played = (ApiModels.MovePlayed) p;
                    // Move events alone are posted through DispatchRunnable2 rather than
                    // DispatchRunnable.
                    session.mainHandler.post(new DispatchRunnable2(session, 29, played));
                    return;
                }
            case 14:
                {
                    ApiModels.ClockSync sync = (ApiModels.ClockSync) p;
                    session.mainHandler.post(new DispatchRunnable(session, 10, sync));
                    return;
                }
            case 15:
                {
                    ApiModels.PlayerPresence presence = (ApiModels.PlayerPresence) p;
                    session.mainHandler.post(new DispatchRunnable(session, 11, presence));
                    return;
                }
            case 16:
                {
                    ApiModels.GameFinished finished = (ApiModels.GameFinished) p;
                    session.mainHandler.post(new DispatchRunnable(session, 9, finished));
                    return;
                }
            case 17:
                {
                    ApiModels.GameChatMessage message = (ApiModels.GameChatMessage) p;
                    session.mainHandler.post(new DispatchRunnable(session, 12, message));
                    return;
                }
            // Any kind not listed above lands here and must deliver a TakebackResponse.
            default:
                {
                    ApiModels.TakebackResponse response = (ApiModels.TakebackResponse) p;
                    session.mainHandler.post(new DispatchRunnable(session, 4, response));
                    return;
                }
        }
    }

    /**
     * Ignores kind: every instance casts the two arguments to a TakebackResponse and a Boolean and
     * posts them together in one DispatchRunnable.
     */
    @Override
    public void invoke(Object tp1, Object tp2) {
        ApiModels.TakebackResponse response = (ApiModels.TakebackResponse) tp1;
        Boolean wasUs = (Boolean) tp2;
        session.mainHandler.post(new DispatchRunnable(session, response, wasUs));
    }
}

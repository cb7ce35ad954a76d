/*
 * Keeps one SignalR connection to the game hub and runs matchmaking over it, sending hub events
 * and status updates to an OnlineGameListener through the main looper. connect builds the
 * connection and registers one handler per server event. selectTimeControl and cancelSearch drive
 * a MatchSearchAttempt, whose fields finished, cancelRequested, inFlight, attempt and retries gate
 * every send. Find and cancel calls carry an attempt number so late replies can be told apart from
 * current ones. onCancelResponse either finishes the search or, once, stops the hub so the
 * reconnect path runs. shutdown sets stopped, which blocks stopHub and scheduleReconnect.
 */
package app.game.matchmaking;

import android.os.Handler;
import android.os.Looper;

import service.ServiceFactory;

import com.microsoft.signalr.HubConnection;
import com.microsoft.signalr.HubConnectionBuilder;
import com.microsoft.signalr.HubConnectionState;

import app.audio.DispatchRunnable;
import app.ui.listeners.CoachGameRunnable;
import adapters.MoveListenerAdapter;
import io.reactivex.rxjava3.core.Single;
import ir.galvemex.app.data.model.ApiModels;
import logging.LogHandler;
import ui.support.listeners.TaskRunnable;

import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

public final class GameHubClient {

    public final ServiceFactory authProvider;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Guards scheduleReconnect through compareAndSet, so a second call while one reconnect is
     * pending does nothing.
     */
    public final AtomicBoolean reconnectScheduled = new AtomicBoolean(false);
    public final CoachGameRunnable reconnectRunnable = new CoachGameRunnable(21,this);

    public HubConnection hubConnection;
    public OnlineGameListener listener;
    /**
     * Set by shutdown and cleared by connect; while true, stopHub and scheduleReconnect return at
     * once.
     */
    public boolean stopped;
    public boolean connecting;
    /**
     * Picks the backoff step in scheduleReconnect, which increments it on each reconnect it
     * schedules.
     */
    public int reconnectAttempts;
    /**
     * The single active search; response handlers compare against it by identity, so replies for a
     * replaced or ended search are dropped. It is set to null when a search ends, is cancelled or
     * yields a game.
     */
    public MatchSearchAttempt currentSearch;

    public GameHubClient(ServiceFactory authProvider) {
        this.authProvider = authProvider;
    }

    /**
     * The listener is replaced before the state checks, so the new one is kept even on the early
     * returns below.
     */
    public final void connect(OnlineGameListener nextListener) {
        listener=nextListener;
        stopped=false;

        // An already live connection is reused and the listener is told through a posted
        // TaskRunnable instead of a rebuild.
        if(hubConnection!=null&&hubConnection.getConnectionState()==HubConnectionState.CONNECTED) {
            mainHandler.post(new TaskRunnable(4,nextListener));
            return;
        }
        // A start already in progress is left to finish; only the stored listener changes.
        if(hubConnection!=null&&hubConnection.getConnectionState()==HubConnectionState.CONNECTING) return;

        // Any other case, including a disconnected old connection, gets a fresh connection.
        // Single.fromCallable runs its callable on each subscription, so the token is read when
        // the client asks for it rather than here.
        hubConnection=HubConnectionBuilder
                .create(ServiceFactory.serverUrl()+"hubs/game?platform=android&versionCode=28")
                .withAccessTokenProvider(Single.fromCallable(new MoveListenerAdapter(7,authProvider)))
                .build();

        // Each server event name gets a SessionEventForwarder with its own code; the trailing
        // class arguments tell SignalR how to deserialize each argument of that event.
        hubConnection.on("GameFound",new SessionEventForwarder(this,4),ApiModels.GameCreated.class);
        hubConnection.on("MovePlayed",new SessionEventForwarder(this,13),ApiModels.MovePlayed.class);
        hubConnection.on("ClockSync",new SessionEventForwarder(this,14),ApiModels.ClockSync.class);
        hubConnection.on("PresenceChanged",new SessionEventForwarder(this,15),ApiModels.PlayerPresence.class);
        hubConnection.on("GameFinished",new SessionEventForwarder(this,16),ApiModels.GameFinished.class);
        hubConnection.on("GameChatMessage",new SessionEventForwarder(this,17),ApiModels.GameChatMessage.class);
        // DrawOffered, DrawDeclined, RematchRequested, RematchDeclined, ActiveGamesChanged and
        // AuthenticationRequired are registered with no argument types and carry no payload.
        hubConnection.on("DrawOffered",new SessionEventForwarder(this,18));
        hubConnection.on("DrawDeclined",new SessionEventForwarder(this,19));
        hubConnection.on("TakebackRequested",new SessionEventForwarder(this,20),ApiModels.TakebackResponse.class);
        // TakebackResolved is the one event with two arguments: a TakebackResponse and a Boolean.
        hubConnection.on("TakebackResolved",new SessionEventForwarder(this,21),ApiModels.TakebackResponse.class,Boolean.class);
        hubConnection.on("RematchRequested",new SessionEventForwarder(this,5));
        hubConnection.on("RematchDeclined",new SessionEventForwarder(this,6));
        hubConnection.on("RematchStarted",new SessionEventForwarder(this,7),String.class);
        hubConnection.on("ChallengeReceived",new SessionEventForwarder(this,8),ApiModels.ChallengeNotification.class);
        hubConnection.on("ChallengeAccepted",new SessionEventForwarder(this,9),String.class);
        hubConnection.on("ChallengeDeclined",new SessionEventForwarder(this,10),String.class);
        hubConnection.on("ActiveGamesChanged",new SessionEventForwarder(this,11));
        hubConnection.on("AuthenticationRequired",new SessionEventForwarder(this,12));

        hubConnection.onClosed(new ConnectionClosedCallback(this));

        // start() completes or fails once; forwarder 2 gets completion and forwarder 3 the error.
        hubConnection.start()
                .subscribe(new SessionEventForwarder(this,2),new SessionEventForwarder(this,3));
    }

    /**
     * Cancels any active search on the server as a fire-and-forget call whose results only reach
     * LogHandlers, then stops the connection, then clears pending main-thread posts.
     */
    public final void shutdown() {
        stopped=true;

        // The search is marked finished and unlinked before CancelSearchV2 is sent, so no reply
        // for it can revive it; with no live connection the server call is skipped.
        MatchSearchAttempt search=currentSearch;
        if(search!=null) {
            search.finished=true;
            search.resetRequest();
            currentSearch=null;
            if(isConnected()) {
                hubConnection.invoke(ApiModels.MatchSearchState.class,"CancelSearchV2",search.searchId)
                        .subscribe(new LogHandler(21),new LogHandler(22));
            }
        }

        OnlineGameListener oldListener=listener;
        listener=null;
        HubConnection oldConnection=hubConnection;
        if(oldConnection!=null) {
            oldConnection.stop()
                    .subscribe(new LogHandler(23),new LogHandler(22));
        }
        // removeCallbacksAndMessages(null) drops every pending post on mainHandler, including
        // queued status updates and delayed attempt checks; this only happens when a listener had
        // been set.
        if(oldListener!=null) mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Retires the old search the same way shutdown does, then starts a new one. A fresh random
     * UUID becomes the searchId, so two searches with the same time control are still distinct on
     * the server.
     */
    public final void selectTimeControl(int timeControlMinutes,int increment,boolean randomSide) {
        MatchSearchAttempt oldSearch=currentSearch;
        if(oldSearch!=null) {
            oldSearch.finished=true;
            oldSearch.resetRequest();
            if(isConnected()) {
                hubConnection.invoke(ApiModels.MatchSearchState.class,"CancelSearchV2",oldSearch.searchId)
                        .subscribe(new LogHandler(21),new LogHandler(22));
            }
        }
        currentSearch=new MatchSearchAttempt(timeControlMinutes,increment,UUID.randomUUID().toString(),randomSide);
        retryFindMatch(currentSearch);
    }

    public final void cancelSearch() {
        MatchSearchAttempt search=currentSearch;
        // A second cancel while one is already requested does nothing.
        if(search==null||search.cancelRequested) return;
        search.cancelRequested=true;
        search.resetRequest();
        postStatus("cancelling","در حال لغو امن جست‌وجو…");
        retryCancelSearch(search);
    }

    /**
     * Sends only for the current search when it is not finished, not being cancelled and has no
     * request in flight; otherwise it returns quietly.
     */
    public final void retryFindMatch(MatchSearchAttempt search) {
        if(search==null||search.finished||search.cancelRequested||currentSearch!=search||search.inFlight) return;
        if(!isConnected()) {
            postStatus("reconnecting","در حال اتصال؛ شناسه جست‌وجو حفظ شده است.");
            // A reconnect is scheduled only from DISCONNECTED; a connect already running is left
            // alone and nothing is scheduled after shutdown. The search stays current so a later
            // call can resend it under the same searchId.
            if(!stopped&&hubConnection!=null&&hubConnection.getConnectionState()==HubConnectionState.DISCONNECTED) scheduleReconnect();
            return;
        }
        search.inFlight=true;
        // Pre-increment makes the first send attempt 1; both callbacks and the delayed task
        // capture this number, and onCancelResponse accepts only a reply whose number still equals
        // search.attempt.
        int attempt=++search.attempt;
        postStatus("connecting","در حال ثبت جست‌وجو در سرور…");
        hubConnection.invoke(ApiModels.MatchSearchState.class,"FindMatchV2",search.searchId,search.timeControlMinutes,search.increment,search.randomSide)
                .subscribe(new MatchSearchCallback(this,search,attempt,0),new MatchSearchCallback(this,search,attempt,1));
        // Checks this attempt again after ten seconds.
        mainHandler.postDelayed(new DelayedStateTask(this,search,attempt,0),10_000L);
    }

    /**
     * Mirror of retryFindMatch for the cancel phase: it requires cancelRequested, resends
     * CancelSearchV2 under the same searchId, and uses callback codes 2 and 3 and delayed-task
     * code 1.
     */
    public final void retryCancelSearch(MatchSearchAttempt search) {
        if(search==null||search.finished||!search.cancelRequested||currentSearch!=search||search.inFlight) return;
        if(!isConnected()) {
            postStatus("reconnecting","در حال اتصال مجدد برای نهایی‌کردن لغو…");
            if(!stopped&&hubConnection!=null&&hubConnection.getConnectionState()==HubConnectionState.DISCONNECTED) scheduleReconnect();
            return;
        }
        search.inFlight=true;
        int attempt=++search.attempt;
        hubConnection.invoke(ApiModels.MatchSearchState.class,"CancelSearchV2",search.searchId)
                .subscribe(new MatchSearchCallback(this,search,attempt,2),new MatchSearchCallback(this,search,attempt,3));
        mainHandler.postDelayed(new DelayedStateTask(this,search,attempt,1),10_000L);
    }

    /**
     * Does nothing for a search that is no longer current. expired picks the session-expired text
     * over the generic connection text, and the same text goes to both the status and the
     * MessageDispatcher.
     */
    public final void endSearch(MatchSearchAttempt search,boolean expired) {
        if(currentSearch!=search) return;
        search.finished=true;
        currentSearch=null;
        String message=expired
                ?"نشست بازی منقضی شده است. دوباره وارد حساب کاربری شوید."
                :"ارتباط با سرور دچار مشکل شد. لطفاً دوباره تلاش کنید.";
        postStatus("error",message);
        mainHandler.post(new MessageDispatcher(this,message,0));
    }

    public final void onSearchCancelled(MatchSearchAttempt search) {
        if(currentSearch!=search) return;
        search.finished=true;
        currentSearch=null;
        postStatus("cancelled","جست‌وجو متوقف شد.");
    }

    /**
     * A game without an id is ignored.
     */
    public final void onGameCreated(ApiModels.GameCreated created) {
        if(created==null||created.gameId==null||created.gameId.isEmpty()) return;
        MatchSearchAttempt search=currentSearch;
        // A game tagged with a searchId counts only for the current search, compared
        // case-insensitively, so "ABC" matches "abc"; that search is then finished.
        if(created.searchId!=null&&!created.searchId.isEmpty()) {
            if(search==null||!created.searchId.equalsIgnoreCase(search.searchId)) return;
            search.finished=true;
            currentSearch=null;
        } else if(search!=null) {
            return;
        }
        postStatus("matched","حریف پیدا شد.");
        OnlineGameListener current=listener;
        // The listener is read once into a local, so a shutdown that clears the field cannot cause
        // a call on null.
        if(current!=null) current.onGameCreated(created);
    }

    /**
     * A reply for attempt 2 that arrives after attempt 3 was sent fails the attempt check and is
     * ignored, as is any reply once the search is finished or replaced.
     */
    public final void onCancelResponse(MatchSearchAttempt search,int attempt,boolean ok) {
        if(currentSearch!=search||search.finished||!search.inFlight||search.attempt!=attempt) return;
        search.resetRequest();
        // Only one reconnect-and-retry is allowed before giving up.
        if(search.retries>=1) {
            // After the single retry, ok ends the search as cancelled and a failure ends it with
            // the generic error.
            if(ok) onSearchCancelled(search);
            else endSearch(search,false);
            return;
        }
        // On the first miss the retry is counted, a reconnecting status is posted whose text
        // depends on ok, and the hub is stopped so the reconnect path resends under the same
        // searchId.
        search.retries++;
        postStatus("reconnecting",ok
                ?"پاسخ لغو نرسید؛ اتصال تازه می‌شود و لغو با همان شناسه ادامه می‌یابد."
                :"پاسخ جست‌وجو نرسید؛ اتصال تازه می‌شود و همان جست‌وجو ادامه می‌یابد.");
        stopHub();
    }

    public final boolean isConnected() {
        return hubConnection!=null&&hubConnection.getConnectionState()==HubConnectionState.CONNECTED;
    }

    /**
     * A connection in any state but DISCONNECTED is stopped and forwarders 0 and 1 receive the
     * outcome; an already disconnected one goes straight to scheduleReconnect.
     */
    public final void stopHub() {
        if(stopped) return;
        if(hubConnection!=null&&hubConnection.getConnectionState()!=HubConnectionState.DISCONNECTED) {
            hubConnection.stop().subscribe(new SessionEventForwarder(this,0),new SessionEventForwarder(this,1));
        } else scheduleReconnect();
    }

    /**
     * Every status goes through mainHandler, so updates reach the main thread in the order they
     * were posted.
     */
    public final void postStatus(String state,String message) {
        mainHandler.post(new DispatchRunnable(this,state,message,7));
    }

    public final void scheduleReconnect() {
        if(stopped||!reconnectScheduled.compareAndSet(false,true)) return;
        mainHandler.removeCallbacks(reconnectRunnable);
        // Delay doubles from one second and is capped at 15 seconds.
        long delay=Math.min(15_000L,1_000L<<Math.min(4,reconnectAttempts++));
        mainHandler.postDelayed(new ConnectionTask(this,0),delay);
    }

    /**
     * Case-insensitive substring match on four server codes; a null error gives an empty string
     * and so returns false.
     */
    public static boolean isMatchmakingError(Throwable error) {
        String message=upperMessage(error);
        return message.contains("MATCHMAKING_INVALID_TIME_CONTROL")
                ||message.contains("MATCHMAKING_INVALID_SEARCH")
                ||message.contains("MATCHMAKING_ACCOUNT_NOT_FOUND")
                ||message.contains("MATCHMAKING_REJECTED");
    }

    /**
     * Codes are tested in order and the first match wins; anything else falls back to
     * userErrorMessage.
     */
    public static String chatErrorMessage(Throwable error) {
        String message=upperMessage(error);
        if(message.contains("ONLINE_GAME_CHAT_DISABLED")) return "گفت‌وگوی بازی در این نسخه غیرفعال است.";
        if(message.contains("ONLINE_GAME_CHAT_PLAYERS_ONLY")) return "گفت‌وگو فقط برای دو بازیکن همین بازی در دسترس است.";
        if(message.contains("ONLINE_GAME_CHAT_RATE_LIMIT")) return "پیام‌ها را کمی آهسته‌تر ارسال کنید.";
        if(message.contains("ONLINE_GAME_CHAT_INVALID_MESSAGE")) return "متن پیام معتبر نیست.";
        return userErrorMessage(error);
    }

    /**
     * Never returns null: a null error gives "", and a null message becomes "NULL" through
     * String.valueOf. Locale.ROOT keeps the case mapping independent of the device language.
     */
    public static String upperMessage(Throwable error) {
        return String.valueOf(error==null?"":error.getMessage()).toUpperCase(Locale.ROOT);
    }

    /**
     * Null, empty or whitespace-only messages and generic hub exception texts all map to one
     * connection-lost text; any other message is returned unchanged.
     */
    public static String userErrorMessage(Throwable error) {
        String message=error==null?null:error.getMessage();
        if(message==null||message.trim().isEmpty()) return "ارتباط زنده با سرور قطع شد.";
        String upper=message.toUpperCase(Locale.ROOT);
        if(upper.contains("HUBEXCEPTION")||upper.contains("UNEXPECTED ERROR OCCURRED INVOKING")) return "ارتباط زنده با سرور قطع شد.";
        return message;
    }
}

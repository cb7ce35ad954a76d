/*
 * Packs a deferred UI step into one Runnable: kind picks a branch in run, which casts target and
 * payload to the types that branch needs and acts on them. Kinds 0, 4, 5, 8 to 12 and 14 act on a
 * GameHubClient, most of them forwarding the payload to its listener only when one is set. Kinds
 * 1, 2, 3, 6, 7 and 13 go to the game screen callbacks (GameMessageSink, GameStarter,
 * GameErrorHandler). Kind 17, kind 23 and the default branch move focus, keyboard and scrolling. A
 * target or payload whose type does not match its kind fails with ClassCastException only when run
 * is called.
 */
package app.game.matchmaking;

import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.widget.NestedScrollView;

import app.session.SecureSessionStore;
import app.ui.callbacks.GameErrorHandler;
import app.ui.callbacks.GameMessageSink;
import app.ui.callbacks.GameStarter;
import app.util.WindowInsetsHelper;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.internal.ViewUtils;
import com.google.android.material.textfield.TextInputEditText;

import databinding.ActivityInvitationBinding;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.widget.OtpCodeView;

import widgets.OtpDigitField;

public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; any value without its own case, such as 15 or 16, falls to the
     * default branch, which expects an AuthActivity target and a View payload.
     */
    public final int kind;
    public final Object target;
    public final Object payload;

    /**
     * Takes target first and kind second; nothing checks that target and payload fit the kind
     * until run casts them.
     */
    public DispatchRunnable(Object target, int kind, Object payload) {
        this.kind = kind;
        this.target = target;
        this.payload = payload;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                // Handles a connection error. A pending search has its request reset first; a
                // signed-out user then has it ended with true, while a signed-in user keeps it and
                // gets a reconnecting status.
                GameHubClient client = (GameHubClient) target;
                Throwable error = (Throwable) payload;
                MatchSearchAttempt search = client.currentSearch;
                if (search != null) {
                    search.resetRequest();
                    if (((SecureSessionStore) client.authProvider.sessionStore).isSignedIn() != true) {
                        client.endSearch(client.currentSearch, true);
                    } else {
                        client.postStatus("reconnecting", "اتصال برقرار نشد؛ جست\u200cوجو محفوظ است.");
                    }
                }
                // onReconnecting is called whether or not a search existed; with no listener the
                // branch returns without notifying anyone.
                if (client.listener != null) {
                    GameHubClient.userErrorMessage(error);
                    client.listener.onReconnecting();
                    // break and return both end run here, since nothing follows the switch.
                    break;
                }
                return;
            case 1:
                GameMessageSink sink = (GameMessageSink) target;
                ApiModels.GameSnapshot depth = (ApiModels.GameSnapshot) payload;
                // The snapshot is applied to the activity before syncGame is called, so syncGame
                // runs on the updated state.
                OnlineGameActivity onlineGameActivity = sink.activity;
                OnlineGameActivity.applySnapshot(onlineGameActivity, depth);
                onlineGameActivity.syncGame();
                return;
            case 2:
                ((GameMessageSink) target).showMessage(GameHubClient.userErrorMessage((Throwable) payload));
                return;
            case 3:
                GameStarter starter = (GameStarter) target;
                ApiModels.GameChatMessage[] messages = (ApiModels.GameChatMessage[]) payload;
                OnlineGameActivity chatActivity = starter.activity;
                // chatLoading is cleared and chatLoaded set before the messages are added. This
                // happens even when the array is null, which counts as no messages.
                chatActivity.chatLoading = false;
                chatActivity.chatLoaded = true;
                if (messages != null) {
                    int length = messages.length;
                    for (int index = 0; index < length; index++) {
                        chatActivity.addChatMessage(messages[index]);
                    }
                }
                // Without a chat binding the messages are still passed to addChatMessage, but the
                // status text is not cleared and the chat is not rendered.
                ActivityInvitationBinding activityInvitationBinding = chatActivity.chatBinding;
                if (activityInvitationBinding != null) {
                    ((TextView) activityInvitationBinding.chatStatusText).setText("");
                    chatActivity.renderChat();
                    return;
                }
                return;
            case 4:
                // Kinds 4, 8, 9, 10, 11, 12 and 14 share one pattern: the payload goes to the
                // matching listener callback only when a listener is set, and is dropped
                // otherwise.
                GameHubClient takebackClient = (GameHubClient) target;
                ApiModels.TakebackResponse response = (ApiModels.TakebackResponse) payload;
                if (takebackClient.listener != null) {
                    takebackClient.listener.onTakebackResponse(response);
                    return;
                }
                return;
            case 5:
                ((GameHubClient) target).onGameCreated((ApiModels.GameCreated) payload);
                return;
            case 6:
                GameErrorHandler errorHandler = (GameErrorHandler) target;
                ApiModels.GameChatMessage message2 = (ApiModels.GameChatMessage) payload;
                OnlineGameActivity onlineGameActivity2 = errorHandler.activity;
                ActivityInvitationBinding activityInvitationBinding2 = onlineGameActivity2.chatBinding;
                // The send button is re-enabled and the input cleared only if the chat binding
                // exists; the message is passed to addChatMessage either way.
                if (activityInvitationBinding2 != null) {
                    ((MaterialButton) activityInvitationBinding2.sendButton).setEnabled(true);
                    ((TextInputEditText) onlineGameActivity2.chatBinding.messageInput).setText("");
                }
                // Rendering happens only when addChatMessage returns true, so a false result
                // leaves the chat view untouched.
                if (onlineGameActivity2.addChatMessage(message2)) {
                    onlineGameActivity2.renderChat();
                    return;
                }
                return;
            case 7:
                ((GameErrorHandler) target).showMessage(GameHubClient.chatErrorMessage((Throwable) payload));
                return;
            case 8:
                // The payload is the two-element array built by the kind 8 constructor: index 0
                // holds the response, index 1 a Boolean.
                Object[] resolved = (Object[]) payload;
                Boolean booleanValue = (Boolean) resolved[1];
                GameHubClient connectionClient = (GameHubClient) target;
                if (connectionClient.listener != null) {
                    // Boolean.TRUE.equals maps a null flag to false, e.g. a payload of {response,
                    // null} reports accepted as false.
                    connectionClient.listener.onTakebackResolved((ApiModels.TakebackResponse) resolved[0], Boolean.TRUE.equals(booleanValue));
                    return;
                }
                return;
            case 9:
                GameHubClient finishClient = (GameHubClient) target;
                ApiModels.GameFinished finished = (ApiModels.GameFinished) payload;
                if (finishClient.listener != null) {
                    finishClient.listener.onGameFinished(finished);
                    return;
                }
                return;
            case 10:
                GameHubClient clockClient = (GameHubClient) target;
                ApiModels.ClockSync clockSync = (ApiModels.ClockSync) payload;
                if (clockClient.listener != null) {
                    clockClient.listener.onClockSync(clockSync);
                    return;
                }
                return;
            case 11:
                GameHubClient presenceClient = (GameHubClient) target;
                ApiModels.PlayerPresence playerPresence = (ApiModels.PlayerPresence) payload;
                if (presenceClient.listener != null) {
                    presenceClient.listener.onPlayerPresence(playerPresence);
                    return;
                }
                return;
            case 12:
                GameHubClient chatClient = (GameHubClient) target;
                ApiModels.GameChatMessage chatMessage = (ApiModels.GameChatMessage) payload;
                if (chatClient.listener != null) {
                    chatClient.listener.onChatMessage(chatMessage);
                    return;
                }
                return;
            case 13:
                ((GameStarter) target).startGame(GameHubClient.chatErrorMessage((Throwable) payload));
                return;
            case 14:
                GameHubClient challengeClient = (GameHubClient) target;
                ApiModels.ChallengeNotification challengeNotification = (ApiModels.ChallengeNotification) payload;
                if (challengeClient.listener != null) {
                    challengeClient.listener.onChallengeReceived(challengeNotification);
                    return;
                }
                return;
            case 17:
                View view = (View) target;
                NestedScrollView v2 = (NestedScrollView) payload;
                if (view.isShown()) {
                    // Insets come from the scroll view's root window; if there are none, both
                    // bottoms are 0 and scrollToFocused gets 0 and 0.
                    WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(v2);
                    int systemBottom = insets != null ? insets.getInsets(519).bottom : 0;
                    // The second offset is read only while the keyboard is visible.
                    int imeBottom = insets != null && insets.isVisible(WindowInsetsCompat.Type.ime()) ? insets.getInsets(WindowInsetsCompat.Type.ime()).bottom : 0;
                    WindowInsetsHelper.scrollToFocused(v2, view, imeBottom, systemBottom, false);
                    return;
                }
                return;
            case 23:
                OtpCodeView otpCodeView = (OtpCodeView) target;
                OtpDigitField input = (OtpDigitField) payload;
                // The keyboard is requested only if focus was granted; when requestFocus returns
                // false no showSoftInput call is made.
                if (input.requestFocus()) {
                    ((InputMethodManager) otpCodeView.getContext().getSystemService("input_method")).showSoftInput(input, 1);
                    return;
                }
                return;
            default:
                // Reached for every kind without its own case, so target must be an AuthActivity
                // and payload a View.
                AuthActivity authActivity = (AuthActivity) target;
                View focusedView = (View) payload;
                // On stage 1 focus goes to the OTP field; other stages post the keyboard for the
                // view. Either way the view is brought into the form's scroll view.
                if (authActivity.stage == 1) {
                    authActivity.binding.code.focusFirstEmpty();
                } else {
                    // Posting defers showKeyboard to the view's message queue, so it runs after
                    // this run call returns.
                    focusedView.post(() -> ViewUtils.showKeyboard(focusedView, true));
                }
                WindowInsetsHelper.scrollToView(focusedView, authActivity.binding.scroll);
                return;
        }
    }

    /**
     * Always builds a kind 8 task with the response and the accepted flag as its payload.
     */
    public DispatchRunnable(GameHubClient client, ApiModels.TakebackResponse response, Boolean connected) {
        this.kind = 8;
        this.target = client;
        this.payload = new Object[]{response, connected};
    }
}

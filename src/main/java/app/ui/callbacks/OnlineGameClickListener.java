/*
 * Maps an action code, fixed at construction, to one OnlineGameActivity operation when a view is
 * clicked. Most codes delegate straight to the activity, open a confirmation dialog through
 * PlayerPickerHost, or send a disconnect claim whose response goes to GameFinishedCallback. Code 0
 * builds the chat bottom sheet and stores its binding and dialog in the activity's chatBinding and
 * finishedDialog fields. It wires the sheet's buttons back to this class as codes 17 and 18, which
 * act on that dialog.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import app.util.ViewFinder;
import databinding.ActivityInvitationBinding;
import service.ServiceFactory;

// Click listeners for OnlineGameActivity.
public final class OnlineGameClickListener implements View.OnClickListener {
    /**
     * Set by whoever creates the listener; any value without its own case, such as 25, falls
     * through to the draw-offer confirmation.
     */
    public final int actionId;
    public final OnlineGameActivity activity;
    public OnlineGameClickListener(OnlineGameActivity activity, int actionId) { this.actionId = actionId; this.activity = activity; }

    // Looks up a required view of the chat sheet; fails with the missing id's resource name.
    private static View requireView(View root, int id) {
        View view = ViewFinder.findChildViewById(root, id);
        if (view == null) {
            String resourceName = root.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        return view;
    }

    @Override
    public final void onClick(View view) {
        int id = this.actionId;
        OnlineGameActivity a = this.activity;
        switch (id) {
            case 0 -> {
                // The chat opens only when chat is enabled and the viewer is a player, not a
                // spectator, and not while the sheet is already showing, so a second tap cannot
                // stack dialogs.
                if (!a.chatEnabled || a.snapshot == null || a.snapshot.spectator) return;
                if (a.finishedDialog != null && a.finishedDialog.isShowing()) return;
                View root = a.getLayoutInflater().inflate(R.layout.bottom_sheet_game_chat, null, false);
                LinearLayout rootLayout = (LinearLayout) root;
                MaterialButton closeButton = (MaterialButton) requireView(root, R.id.close);
                TextView emptyText = (TextView) requireView(root, R.id.empty);
                TextInputEditText inputText = (TextInputEditText) requireView(root, R.id.input);
                LinearLayout messagesLayout = (LinearLayout) requireView(root, R.id.messages);
                ScrollView scrollView = (ScrollView) requireView(root, R.id.scroll);
                MaterialButton sendButton = (MaterialButton) requireView(root, R.id.send);
                TextView statusText = (TextView) requireView(root, R.id.status);
                // The root layout is passed twice, as the binding's root and as its container; the
                // container later receives the global layout listener.
                a.chatBinding = new ActivityInvitationBinding(rootLayout, rootLayout, closeButton, emptyText, inputText,
                        messagesLayout, scrollView, sendButton, statusText);
                a.finishedDialog = new BottomSheetDialog(a);
                a.finishedDialog.setContentView((LinearLayout) a.chatBinding.rootView);
                ((com.google.android.material.button.MaterialButton) a.chatBinding.closeButton).setOnClickListener(new OnlineGameClickListener(a, 17));
                ((com.google.android.material.button.MaterialButton) a.chatBinding.sendButton).setOnClickListener(new OnlineGameClickListener(a, 18));
                ((com.google.android.material.textfield.TextInputEditText) a.chatBinding.messageInput).setOnEditorActionListener(new EditorActionListener(0, a));
                a.finishedDialog.setOnDismissListener(new OnlineGameDismissListener(a, 0));
                // Opening the chat resets the unread count to zero before the badge and the
                // message list are redrawn.
                a.unreadChatCount = 0;
                a.updateChatBadge();
                a.renderChat();
                a.finishedDialog.show();
                // 16 is SOFT_INPUT_ADJUST_RESIZE, which lets the keyboard shrink the sheet instead
                // of covering the input.
                if (a.finishedDialog.getWindow() != null) a.finishedDialog.getWindow().setSoftInputMode(16);
                View sheet = a.finishedDialog.findViewById(R.id.design_bottom_sheet);
                if (sheet != null) {
                    BottomSheetBehavior<View> behavior = BottomSheetBehavior.from(sheet);
                    // Skipping the collapsed state and setting it to expanded opens the sheet at
                    // full height.
                    behavior.setSkipCollapsed(true);
                    behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
                }
                // The layout listener and the focus listener are attached after the sheet is
                // shown; resizeChatSheet then sizes the sheet before loadChatMessages(false) runs.
                a.boardHelper = new OnlineGameLayoutListener(a);
                ((android.widget.LinearLayout) a.chatBinding.container).getViewTreeObserver().addOnGlobalLayoutListener(a.boardHelper);
                ((com.google.android.material.textfield.TextInputEditText) a.chatBinding.messageInput).setOnFocusChangeListener(new MultiFocusChangeListener(0, a));
                a.resizeChatSheet();
                a.loadChatMessages(false);
            }
            case 1 -> a.showConfirmDialog("درخواست بازگشت", "درخواست بازگشت حرکت ارسال شود؟", new PlayerPickerHost(a, 4));
            case 2 -> a.showConfirmDialog("تسلیم بازی", "از تسلیم\u200cشدن مطمئن هستید؟", new PlayerPickerHost(a, 1));
            case 3 -> a.showConfirmDialog("لغو پیش از شروع", "بازی بدون تغییر ریتینگ لغو شود؟", new PlayerPickerHost(a, 0));
            case 4 -> a.respondToRequest(true);
            case 5 -> a.respondToRequest(false);
            // Codes 6 and 7 send the same disconnect claim and differ only in the boolean passed
            // to DisconnectClaimRequest.
            case 6 -> a.api.claimDisconnectedOpponent(a.gameId, new ApiModels.DisconnectClaimRequest(true)).enqueue(new GameFinishedCallback(a));
            case 7 -> a.api.claimDisconnectedOpponent(a.gameId, new ApiModels.DisconnectClaimRequest(false)).enqueue(new GameFinishedCallback(a));
            case 8 -> a.finish();
            // These three codes share one action, which shows the current position.
            case 9, 12, 19 -> a.showCurrentPosition();
            case 10 -> a.binding.board.resetBoard();
            case 11 -> {
                // Trailing slashes are stripped so the path joins with exactly one slash; for
                // example, a base ending in two slashes with game id 42 yields the base followed
                // by /Online/Game/42.
                String base = ServiceFactory.serverUrl().replaceAll("/+$", "");
                String gameUrl = base + "/Online/Game/" + a.gameId;
                a.startActivity(android.content.Intent.createChooser(new android.content.Intent(android.content.Intent.ACTION_SEND).setType("text/plain").putExtra(android.content.Intent.EXTRA_SUBJECT, "بازی شطرنج کیش‌مات").putExtra(android.content.Intent.EXTRA_TEXT, "این بازی را زنده ببین:\n" + gameUrl), "اشتراک بازی"));
            }
            case 13 -> a.clearPendingMove();
            case 14 -> a.showHistoryPly(0);
            // Codes 15 and 16 step back or forward one ply from displayedPly, and code 14 jumps to
            // ply 0.
            case 15 -> a.showHistoryPly(a.displayedPly - 1);
            case 16 -> a.showHistoryPly(a.displayedPly + 1);
            // Closes the chat sheet built by code 0, which attaches this code to the sheet's close
            // button.
            case 17 -> a.finishedDialog.dismiss();
            case 18 -> a.sendChatMessage();
            case 20 -> a.hubClient.shutdown();
            case 21 -> a.openAnalysis();
            case 22 -> a.requestRematch();
            case 23 -> a.showNewGameSheet();
            case 24 -> {
                // Only tournament games leave for the details screen; CLEAR_TOP closes any
                // activities above an existing details screen in the task, and this activity then
                // finishes.
                if (a.isTournamentGame()) {
                    a.startActivity(OnlineTournamentDetailsActivity.createIntent(a, a.snapshot.tournamentSlug).addFlags(
                        android.content.Intent.FLAG_ACTIVITY_CLEAR_TOP));
                    a.finish();
                }
            }
            default -> a.showConfirmDialog("پیشنهاد مساوی", "برای حریف پیشنهاد مساوی ارسال شود؟", new PlayerPickerHost(a, 5));
        }
    }
}

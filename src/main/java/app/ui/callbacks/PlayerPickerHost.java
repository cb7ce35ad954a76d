package app.ui.callbacks;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.game.OnlineGameActivity;

/**
 * Game-screen actions run after their confirmation (or, kind 9, after the chat input gains
 * focus): 0 abort, 1 resign, 4 takeback request, 5 draw offer, 9 resize the chat sheet and scroll
 * to the newest message.
 */
public final class PlayerPickerHost implements Runnable {
    public final OnlineGameActivity activity;
    public final int kind;

    public PlayerPickerHost(OnlineGameActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void run() {
        OnlineGameActivity a = this.activity;
        switch (kind) {
            case 0:
                a.api.abort(a.gameId).enqueue(new ActionResultCallback(a, "بازی لغو شد."));
                return;
            case 1:
                a.api.resign(a.gameId).enqueue(new ActionResultCallback(a, "تسلیم ثبت شد."));
                return;
            case 4:
                a.api.takeback(a.gameId).enqueue(new ActionResultCallback(a, "درخواست بازگشت حرکت ارسال شد."));
                return;
            case 5:
                a.api.offerDraw(a.gameId).enqueue(new ActionResultCallback(a, "پیشنهاد مساوی ارسال شد."));
                return;
            default:
                // The chat sheet may have closed during the delay.
                if (a.chatBinding != null) {
                    a.resizeChatSheet();
                    a.chatBinding.scrollView.fullScroll(android.view.View.FOCUS_DOWN);
                }
                return;
        }
    }
}

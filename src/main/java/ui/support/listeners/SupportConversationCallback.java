/*
 * Handles the response for one support conversation: on a valid envelope it records the thread as
 * selected, hides the thread-list views, fills the header and rebuilds the message list as cards,
 * then posts a scroll to the bottom. A failed response, a bad envelope or a transport failure only
 * stops the refresh indicator and shows a message.
 */
package ui.support.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.textfield.TextInputEditText;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.support.SupportActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public final class SupportConversationCallback implements Callback {

    public final SupportActivity activity;

    public SupportConversationCallback(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Call call, Response apiResponse) {
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.binding.swipeRefresh;
        // Stopping the indicator before any check ensures it ends on every response, including
        // rejected ones.
        swipeRefreshLayout.setRefreshing(false);
        ApiModels.ApiEnvelope envelope = (ApiModels.ApiEnvelope) apiResponse.body();
        // A response that is not successful, or an envelope that is missing, failed or without data,
        // leaves the current view as it is and only shows a message.
        if (!apiResponse.raw().isSuccessful() || envelope == null || !envelope.succeeded || envelope.data == null) {
            activity.showMessage(ApiModels.serverMessage(apiResponse, "گفت\u200cوگو دریافت نشد."));
            return;
        }
        ApiModels.SupportConversation detail = (ApiModels.SupportConversation) envelope.data;
        // Storing the id makes a later back press reload the list and a later reply target this
        // thread.
        activity.selectedThreadId = detail.thread.id;
        ((MaterialToolbar) activity.binding.toolbar).setTitle("گفت\u200cوگو با پشتیبانی");
        ((MaterialCardView) activity.binding.emptyCard).setVisibility(View.GONE);
        activity.binding.composer.setVisibility(View.GONE);
        ((LinearLayout) activity.binding.threadList).setVisibility(View.GONE);
        activity.binding.emptyText.setText("");
        ((LinearLayout) activity.binding.conversationContainer).setVisibility(View.VISIBLE);
        ((TextView) activity.binding.subjectText).setText(detail.thread.subject);
        ((TextView) activity.binding.statusText).setText(SupportActivity.statusLabel(detail.thread.status));
        // A status equal to "Closed" in any letter case disables both the send button and the
        // reply input; any other status, including null, leaves them enabled.
        activity.binding.sendButton.setEnabled(!"Closed".equalsIgnoreCase(detail.thread.status));
        ((TextInputEditText) activity.binding.replyInput).setEnabled(!"Closed".equalsIgnoreCase(detail.thread.status));
        ((LinearLayout) activity.binding.messageList).removeAllViews();
        for (ApiModels.SupportMessage message : detail.messages) {
            LinearLayout list = (LinearLayout) activity.binding.messageList;
            MaterialCardView card = activity.createCard();
            // The user's own messages use the primary container color, others the surface variant.
            card.setCardBackgroundColor(
                    MaterialColors.getColor(card, message.mine ? R.attr.colorPrimaryContainer : R.attr.colorSurfaceVariant)
            );
            ViewGroup content = activity.createPaddedLayout(12);
            // Marks messages whose sourcePlatform is "Android" in any letter case by appending an
            // Android label to the sender name.
            String sender = message.senderName + ("Android".equalsIgnoreCase(message.sourcePlatform) ? " · اندروید" : "");
            content.addView(activity.createTextView(sender, 11, true, true));
            content.addView(activity.createTextView(message.body, 14, false, false));
            card.addView(content);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) card.getLayoutParams();
            // Own messages are indented 38dp at the start edge and others at the end edge, so the
            // two sides sit apart; start and end follow the layout direction, so right-to-left
            // layouts mirror correctly.
            if (message.mine) params.setMarginStart(activity.dpToPx(38));
            else params.setMarginEnd(activity.dpToPx(38));
            card.setLayoutParams(params);
            list.addView(card);
        }
        ((NestedScrollView) activity.binding.scrollView).post(new TaskRunnable(0, activity));
    }

    @Override
    public final void onFailure(Call call, Throwable throwable) {
        // Transport failures leave the current screen unchanged apart from the stopped indicator.
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) activity.binding.swipeRefresh;
        swipeRefreshLayout.setRefreshing(false);
        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }

}

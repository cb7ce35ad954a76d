/*
 * Turns the thread-list response into the support home screen: it clears any selected thread,
 * shows the list views and hides the conversation, then rebuilds one clickable card per thread. It
 * shows the opposite set of views to SupportConversationCallback, so the two switch the screen
 * between list mode and conversation mode.
 */
package ui.support.listeners;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.callbacks.ActionClickListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;

import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.support.SupportActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles the thread-list request. onResponse receives responses and onFailure receives transport failures. Both
 * stop the refresh indicator first.
 */
public final class SupportThreadsCallback implements Callback {

    public final SupportActivity activity;

    public SupportThreadsCallback(SupportActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(
            Call call,
            Response apiResponse
    ) {
        SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout) activity.binding.swipeRefresh;

        swipeRefreshLayout.setRefreshing(false);

        ApiModels.ApiEnvelope envelope =
                (ApiModels.ApiEnvelope) apiResponse.body();

        // The list is shown only when the response is successful, the envelope exists and succeeded, and data
        // is non-null. Anything else shows the server message or the fallback text.
        if (apiResponse.raw().isSuccessful()
                && envelope != null
                && envelope.succeeded
                && envelope.data != null) {

            // The data is taken as a raw List and each element is cast to SupportThread inside the
            // loop, so an element of another type throws ClassCastException there.
            List list = (List) envelope.data;

            // A null selection marks list mode, so the back action finishes the activity and a
            // reply has no target.
            activity.selectedThreadId = null;

            MaterialToolbar toolbar =
                    (MaterialToolbar) activity.binding.toolbar;

            toolbar.setTitle("پشتیبانی");

            ((MaterialCardView) activity.binding.emptyCard)
                    .setVisibility(View.VISIBLE);

            activity.binding.composer.setVisibility(View.VISIBLE);

            ((LinearLayout) activity.binding.threadList)
                    .setVisibility(View.VISIBLE);

            ((LinearLayout) activity.binding.conversationContainer)
                    .setVisibility(View.GONE);

            ((LinearLayout) activity.binding.threadList)
                    .removeAllViews();

            // The empty-state text appears only for an empty list and is cleared otherwise, so an
            // earlier empty message does not linger beside new cards.
            activity.binding.emptyText.setText(
                    list.isEmpty()
                            ? "هنوز گفت\u200cوگویی ندارید."
                            : ""
            );

            for (Object object : list) {
                ApiModels.SupportThread thread =
                        (ApiModels.SupportThread) object;

                com.google.android.material.card.MaterialCardView card =
                        activity.createCard();

                ViewGroup content =
                        activity.createPaddedLayout(14);

                content.addView(
                        activity.createTextView(
                                thread.subject,
                                15,
                                true,
                                false
                        )
                );

                // The subtitle is the status label, followed by the unread count when positive,
                // e.g. unreadCount 3 gives the label, " · 3" and the unread wording, while 0 or a
                // negative count gives the label alone.
                String status =
                        SupportActivity.statusLabel(thread.status);

                StringBuilder subtitle =
                        new StringBuilder().append(status);

                if (thread.unreadCount > 0) {
                    subtitle.append(" · ")
                            .append(thread.unreadCount)
                            .append(" پیام خوانده\u200cنشده");
                }

                content.addView(
                        activity.createTextView(
                                subtitle.toString(),
                                12,
                                false,
                                true
                        )
                );

                card.addView(content);

                // Each card's handler receives the thread object from this response, so opening it
                // works from the data shown rather than a fresh lookup.
                card.setOnClickListener(
                        new ActionClickListener(
                                activity,
                                14,
                                thread
                        )
                );

                ((LinearLayout) activity.binding.threadList)
                        .addView(card);
            }

            return;
        }

        // Reached for a failed HTTP status or a bad envelope; the list already on screen is left
        // as it was.
        activity.showMessage(
                ApiModels.serverMessage(
                        apiResponse,
                        "پیام\u200cها دریافت نشدند."
                )
        );
    }

    @Override
    public final void onFailure(
            Call call,
            Throwable throwable
    ) {
        SwipeRefreshLayout swipeRefreshLayout =
                (SwipeRefreshLayout) activity.binding.swipeRefresh;

        // Transport failures only stop the indicator and show a connection message.
        swipeRefreshLayout.setRefreshing(false);

        activity.showMessage("ارتباط با سرور برقرار نشد.");
    }

}

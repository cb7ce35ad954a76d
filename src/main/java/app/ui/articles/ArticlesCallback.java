/*
 * Fills ArticlesActivity's list from the article-list reply. Both callbacks hide the progress bar
 * first. A failed status, a missing body, an envelope that did not succeed or null data go to
 * showError, which shows the message in the empty-text slot and a long Snackbar whose retry action
 * calls loadArticles through ArticlesClickListener. On success the list is cleared and rebuilt
 * with one clickable card per article, in the reply's order.
 */
package app.ui.articles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;
import app.ui.callbacks.ActionClickListener;

import ir.galvemex.app.R;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.articles.ArticlesActivity;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the article list: one card per article (title, summary, author, date and views); a tap
 * opens the article (ActionClickListener 22). The binding's slots: titleText is the empty text,
 * contentPanel the list, headerCard the progress bar, footerPanel the root.
 */
public final class ArticlesCallback implements Callback<ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>>> {
    public final ArticlesActivity activity;

    public ArticlesCallback(ArticlesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>>> call,
                           Response<ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>>> response) {
        // Hidden before the reply is inspected, so the progress bar clears on every outcome.
        activity.binding.headerCard.setVisibility(View.GONE);
        ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>> body = response.body();
        // Null data counts as a failure because the loop below iterates it.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            showError(ApiModels.serverMessage(response, "فهرست مقاله‌ها دریافت نشد."));
            return;
        }
        LinearLayout list = (LinearLayout) activity.binding.contentPanel;
        // Cards are removed only on success, so a failed reload keeps the articles already shown.
        list.removeAllViews();
        // The empty-list text appears only when the list is empty. Otherwise the slot is cleared,
        // which also removes an earlier error message.
        activity.binding.titleText.setText(body.data.isEmpty() ? "مقاله‌ای با این مشخصات پیدا نشد." : "");
        for (ApiModels.ArticleCard article : body.data) {
            MaterialCardView card = new MaterialCardView(activity);
            // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so each card spans the width and is as
            // tall as its content.
            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.setMargins(0, activity.dpToPx(6), 0, activity.dpToPx(6));
            card.setLayoutParams(cardParams);
            card.setRadius(activity.dpToPx(18));
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.setPadding(activity.dpToPx(16), activity.dpToPx(14), activity.dpToPx(16), activity.dpToPx(14));
            column.addView(activity.createTextView(17, article.title, true));
            // A null or whitespace-only summary adds no label, so the card goes straight from the
            // title to the meta line.
            if (article.summary != null && !article.summary.trim().isEmpty()) {
                column.addView(activity.createTextView(13, article.summary, false));
            }
            // This follows the same rule as the details screen: a blank author or date is skipped,
            // and the view count is always last. For example, with no author or date the line is
            // just "N views".
            StringBuilder meta = new StringBuilder();
            if (article.authorName != null && !article.authorName.trim().isEmpty()) {
                meta.append(article.authorName).append(" · ");
            }
            if (article.publishedAtUtc != null && !article.publishedAtUtc.trim().isEmpty()) {
                meta.append(PersianDateFormatter.formatTimestamp(article.publishedAtUtc)).append(" · ");
            }
            meta.append(PersianFormat.formatNumber(article.viewCount)).append(" بازدید");
            column.addView(activity.createTextView(12, meta.toString(), false));
            card.addView(column);
            // Each card passes its own article to ActionClickListener with action 22, so a tap
            // opens that specific article.
            card.setOnClickListener(new ActionClickListener(activity, 22, article));
            list.addView(card);
        }
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<List<ApiModels.ArticleCard>>> call, Throwable throwable) {
        // A transport failure gets the generic network text, because there is no response to read
        // a server message from.
        activity.binding.headerCard.setVisibility(View.GONE);
        showError(activity.getString(R.string.network_error));
    }

    /**
     * The retry action uses action 1, which reaches ArticlesClickListener's default branch and
     * reloads the list.
     */
    private void showError(String message) {
        ((TextView) activity.binding.titleText).setText(message);
        Snackbar snackbar = Snackbar.make(activity.binding.footerPanel, message, Snackbar.LENGTH_LONG);
        snackbar.setAction("تلاش دوباره", new ArticlesClickListener(activity, 1));
        snackbar.show();
    }
}

/*
 * Fills ArticleDetailsActivity from the article-details reply. Both callbacks hide the progress
 * bar first and send errors through showError, which writes the message into the meta line and
 * shows a long Snackbar on the root. On success the title goes to both the toolbar and the title
 * slot, the summary and meta line are filled, and the HTML is rendered last into the content panel
 * using the app's api instance.
 */
package app.ui.articles;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.snackbar.Snackbar;

import app.chess.ui.ChessArticleRenderer;
import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.articles.ArticleDetailsActivity;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fills the article page; its HTML goes through ChessArticleRenderer, which turns each chess-board
 * block into a live board. The binding's slots: titleText is the meta line, headerCard the
 * progress bar, contentPanel the rich content, footerPanel the root, summaryText the summary and
 * detailText the title.
 */
public final class ArticleDetailsCallback implements Callback<ApiModels.ApiEnvelope<ApiModels.ArticleDetails>> {
    public final ArticleDetailsActivity activity;

    public ArticleDetailsCallback(ArticleDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Call<ApiModels.ApiEnvelope<ApiModels.ArticleDetails>> call,
                           Response<ApiModels.ApiEnvelope<ApiModels.ArticleDetails>> response) {
        // This runs before the body is checked, so the progress bar disappears whether the load
        // works or not.
        activity.binding.headerCard.setVisibility(View.GONE);
        ApiModels.ApiEnvelope<ApiModels.ArticleDetails> body = response.body();
        // A reply that succeeded but carries no data counts as a failure, because every later line
        // reads fields of data.
        if (!response.isSuccessful() || body == null || !body.succeeded || body.data == null) {
            showError(ApiModels.serverMessage(response, "مقاله دریافت نشد."));
            return;
        }
        ApiModels.ArticleDetails article = body.data;
        ((MaterialToolbar) activity.binding.toolbar).setTitle(article.title);
        ((TextView) activity.binding.detailText).setText(article.title);
        ((TextView) activity.binding.summaryText).setText(article.summary == null ? "" : article.summary);
        // Author and date are each skipped when null or blank. For example, a blank author with a
        // date gives "date · N views" and not a leading separator.
        StringBuilder meta = new StringBuilder();
        if (article.authorName != null && !article.authorName.trim().isEmpty()) {
            meta.append(article.authorName).append(" · ");
        }
        if (article.publishedAtUtc != null && !article.publishedAtUtc.trim().isEmpty()) {
            meta.append(PersianDateFormatter.formatTimestamp(article.publishedAtUtc)).append(" · ");
        }
        // The view count is always appended, so the meta line is never empty on success.
        meta.append(PersianFormat.formatNumber(article.viewCount)).append(" بازدید");
        activity.binding.titleText.setText(meta.toString());
        // The renderer fills the content panel. It runs after the header fields, so title, summary
        // and meta are already set when the body appears.
        ChessArticleRenderer.renderArticle(activity, (LinearLayout) activity.binding.contentPanel, article.contentHtml,
                (GalveMexApi) activity.app.apiFactory.api);
    }

    @Override
    public void onFailure(Call<ApiModels.ApiEnvelope<ApiModels.ArticleDetails>> call, Throwable throwable) {
        activity.binding.headerCard.setVisibility(View.GONE);
        showError(activity.getString(R.string.network_error));
    }

    /**
     * On an error the message replaces the meta line's text, so that slot shows the error until
     * the next successful load.
     */
    private void showError(String message) {
        activity.binding.titleText.setText(message);
        Snackbar.make(activity.binding.footerPanel, message, Snackbar.LENGTH_LONG).show();
    }
}

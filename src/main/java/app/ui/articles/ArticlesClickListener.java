/*
 * Click handler for ArticlesActivity: action 0 finishes the screen, and every other value calls
 * loadArticles, as the Snackbar retry with action 1 does.
 */
package app.ui.articles;

import android.view.View;

import ir.galvemex.app.ui.articles.ArticlesActivity;

/** Clicks of the article list: 0 closes the screen, any other value searches again. */
public final class ArticlesClickListener implements View.OnClickListener {
    public final ArticlesActivity activity;
    public final int action;

    public ArticlesClickListener(ArticlesActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        switch (action) {
            case 0:
                activity.finish();
                break;
            // Any non-zero action lands here, so new action codes reload the list unless they are
            // given their own case.
            default:
                activity.loadArticles();
                break;
        }
    }
}

/*
 * Shows one article's details. onCreate checks the "articles" feature gate, inflates the layout,
 * looks up seven required views and wraps them in a PanelBinding, then reads the "article_slug"
 * intent extra. A null or whitespace-only slug closes the screen. Otherwise the progress bar is
 * shown and an asynchronous articleDetails request gets an ArticleDetailsCallback that holds this
 * activity. The binding, app and articleSlug fields are public and are all set in onCreate before
 * the request is sent.
 */
package ir.galvemex.app.ui.articles;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.ui.binding.PanelBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

import app.ui.articles.ArticleDetailsCallback;
import listeners.NavigationClickListener;

public final class ArticleDetailsActivity extends AppCompatActivity {
    /**
     * Set once every required view is found; later code reads the progress bar and toolbar through
     * it.
     */
    public PanelBinding binding;
    public GalveMexApplication app;
    /**
     * Null until onCreate reads the intent extra; the request is sent only when it holds a
     * non-whitespace character.
     */
    public String articleSlug;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the gate off, onCreate returns right after the super call, so no layout, binding or
        // request is set up.
        if (!FeatureGate.isEnabled(this, "articles")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_article_details, null, false);
        // Before each lookup, missingId records the id about to be searched for, so a null result
        // leaves that id for the exception at the end. For example, if meta and progress are found
        // but richContent is not, missingId is R.id.richContent when control falls through.
        int missingId = R.id.meta;
        TextView meta = (TextView) ViewFinder.find(rootView, R.id.meta);
        if (meta != null) {
            missingId = R.id.progress;
            LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.find(rootView, R.id.progress);
            if (progress != null) {
                missingId = R.id.richContent;
                LinearLayout richContent = (LinearLayout) ViewFinder.find(rootView, R.id.richContent);
                if (richContent != null) {
                    // The inflated root is cast to LinearLayout and passed to PanelBinding twice,
                    // once as the root and once in a second slot.
                    LinearLayout root = (LinearLayout) rootView;
                    missingId = R.id.scroll;
                    NestedScrollView scroll = (NestedScrollView) ViewFinder.find(rootView, R.id.scroll);
                    if (scroll != null) {
                        missingId = R.id.summary;
                        TextView summary = (TextView) ViewFinder.find(rootView, R.id.summary);
                        if (summary != null) {
                            missingId = R.id.title;
                            TextView title = (TextView) ViewFinder.find(rootView, R.id.title);
                            if (title != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.find(rootView, R.id.toolbar);
                                if (toolbar != null) {
                                    binding = new PanelBinding(root, meta, progress, richContent, root, scroll,
                                            summary, title, toolbar);
                                    setContentView(root);
                                    PanelBinding panel = binding;
                                    // Insets are applied through the binding's footerPanel,
                                    // toolbar and scrollArea fields, so this step depends on how
                                    // PanelBinding maps its constructor arguments.
                                    WindowInsetsHelper.applyInsets((LinearLayout) panel.footerPanel,
                                            (MaterialToolbar) panel.toolbar, (NestedScrollView) panel.scrollArea);
                                    // The API client used below comes from the application
                                    // object's apiFactory.
                                    app = (GalveMexApplication) getApplication();
                                    articleSlug = getIntent().getStringExtra("article_slug");
                                    // A slug made only of whitespace counts as missing.
                                    boolean blank = true;
                                    if (articleSlug != null) {
                                        // The scan walks by code point rather than by char, so a
                                        // character outside the BMP moves the offset by two chars,
                                        // and it stops at the first non-whitespace code point. For
                                        // example, " \t" stays blank and finishes the activity,
                                        // while " a" clears the flag; a null slug never enters the
                                        // loop and stays blank.
                                        for (int offset = 0; offset < articleSlug.length(); ) {
                                            int codePoint = articleSlug.codePointAt(offset);
                                            if (!Character.isWhitespace(codePoint)) {
                                                blank = false;
                                                break;
                                            }
                                            offset += Character.charCount(codePoint);
                                        }
                                    }
                                    if (blank) {
                                        // finish() alone does not end onCreate, so the return is
                                        // needed to keep the listener and the request from being
                                        // set up.
                                        finish();
                                        return;
                                    }
                                    ((MaterialToolbar) binding.toolbar)
                                            .setNavigationOnClickListener(new NavigationClickListener(10, this));
                                    ((LinearProgressIndicator) binding.headerCard).setVisibility(View.VISIBLE);
                                    ((GalveMexApi) app.apiFactory.api).articleDetails(articleSlug)
                                            .enqueue(new ArticleDetailsCallback(this));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; the exception names the resource of the first
        // missing view.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

}

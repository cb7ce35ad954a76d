/*
 * Searches and lists articles. onCreate checks the "articles" feature gate, binds seven required
 * views into a PanelBinding, and wires the toolbar navigation, the search button and the query
 * field's editor action to listeners before starting a first load. loadArticles shows the progress
 * bar and enqueues an articles request for the trimmed query text, and the ArticlesCallback it
 * uses holds this activity. createTextView builds styled text views, and dpToPx converts
 * density-independent pixels using the display density.
 */
package ir.galvemex.app.ui.articles;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.ui.callbacks.EditorActionListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.ui.binding.PanelBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;

import app.ui.articles.ArticlesClickListener;
import app.ui.articles.ArticlesCallback;

public final class ArticlesActivity extends AppCompatActivity {
    /**
     * Assigned in onCreate before loadArticles runs, which reads the query field and progress bar
     * through it.
     */
    public PanelBinding binding;
    public GalveMexApplication app;

    /**
     * Multiplies by the display density and rounds to the nearest pixel. For example, 8 dp at
     * density 2.0 gives 16, and 3 dp at density 1.5 gives 4.5, which rounds to 5.
     */
    public final int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the gate off, onCreate returns after the super call, with no layout, listeners or
        // load.
        if (!FeatureGate.isEnabled(this, "articles")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_articles, null, false);
        // Each lookup first stores its id in missingId, so the exception after the nested checks
        // names the first view that was not found.
        int missingId = R.id.empty;
        TextView empty = (TextView) ViewFinder.find(rootView, R.id.empty);
        if (empty != null) {
            missingId = R.id.list;
            LinearLayout list = (LinearLayout) ViewFinder.find(rootView, R.id.list);
            if (list != null) {
                missingId = R.id.progress;
                LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.find(rootView, R.id.progress);
                if (progress != null) {
                    missingId = R.id.query;
                    TextInputEditText query = (TextInputEditText) ViewFinder.find(rootView, R.id.query);
                    if (query != null) {
                        LinearLayout root = (LinearLayout) rootView;
                        missingId = R.id.scroll;
                        NestedScrollView scroll = (NestedScrollView) ViewFinder.find(rootView, R.id.scroll);
                        if (scroll != null) {
                            missingId = R.id.searchButton;
                            MaterialButton searchButton = (MaterialButton) ViewFinder.find(rootView, R.id.searchButton);
                            if (searchButton != null) {
                                missingId = R.id.toolbar;
                                MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.find(rootView, R.id.toolbar);
                                if (toolbar != null) {
                                    // The root LinearLayout fills two constructor slots; the rest
                                    // follow the layout's view order.
                                    binding = new PanelBinding(root, empty, list, progress, query, root, scroll,
                                            searchButton, toolbar);
                                    setContentView(root);
                                    PanelBinding panel = binding;
                                    WindowInsetsHelper.applyInsets((LinearLayout) panel.footerPanel,
                                            (MaterialToolbar) panel.toolbar, (NestedScrollView) panel.scrollArea);
                                    app = (GalveMexApplication) getApplication();
                                    ((MaterialToolbar) binding.toolbar)
                                            .setNavigationOnClickListener(new ArticlesClickListener(this, 0));
                                    ((MaterialButton) binding.detailText).setOnClickListener(new ArticlesClickListener(this, 1));
                                    ((TextInputEditText) binding.summaryText)
                                            .setOnEditorActionListener(new EditorActionListener(7, this));
                                    // The first load runs with whatever text the query field holds
                                    // right after inflation.
                                    loadArticles();
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a required view is missing; the resource name of that id goes into the
        // message.
        String resourceName = rootView.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Can be called several times, for example from the search button or the editor action; each
     * call shows the progress bar again and enqueues a new request without cancelling earlier
     * ones.
     */
    public final void loadArticles() {
        ((LinearProgressIndicator) binding.headerCard).setVisibility(View.VISIBLE);
        // Null editor text becomes the empty string, and other text is trimmed, so "  pipe " is
        // sent as "pipe".
        String query = ((TextInputEditText) binding.summaryText).getText() == null ? "" : ((TextInputEditText) binding.summaryText).getText().toString().trim();
        ((GalveMexApi) app.apiFactory.api).articles(query).enqueue(new ArticlesCallback(this));
    }

    /**
     * Builds a start-aligned TextView whose size is given in sp, with a 1.25 line-spacing
     * multiplier. Null text becomes empty, and bold keeps the current typeface family while adding
     * the bold style.
     */
    public final TextView createTextView(int sp, String text, boolean bold) {
        TextView tv = new TextView(this);
        tv.setText(text == null ? "" : text);
        tv.setTextSize(sp);
        tv.setGravity(Gravity.START);
        tv.setLineSpacing(0f, 1.25f);
        if (bold) {
            tv.setTypeface(tv.getTypeface(), android.graphics.Typeface.BOLD);
        }
        return tv;
    }

}

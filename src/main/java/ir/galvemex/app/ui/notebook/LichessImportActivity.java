/*
 * Lets the user look up a Lichess account, page through its recent games and pick games to import.
 * submitUsername resets the cache and calls fetchGames. fetchGames sets the busy state through
 * setLoading and requests 20 games per page with an optional before-cursor, passing the response
 * to LichessSearchCallback. Fetched pages are cached in games, and pageIndex selects the one
 * renderGames draws as cards. Selection is read back from each game's selected flag, so choices
 * persist across page switches. updatePagination and updateImportButton derive button states from
 * busy, pageIndex and the cache, and setLoading and renderGames call both after every change.
 */
package ir.galvemex.app.ui.notebook;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.widget.NestedScrollView;

import listeners.NavigationClickListener;

import app.ui.callbacks.ActionClickListener;
import app.ui.callbacks.EditorActionListener;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

import app.notebook.ui.LichessImportClickListener;
import app.notebook.ui.LichessSearchCallback;
import app.notebook.ui.LichessGameSelectionListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import java.util.ArrayList;

import app.ui.binding.SettingsFormBinding;

import app.chess.ui.PersianDateFormatter;
import app.chess.ui.PersianFormat;

public final class LichessImportActivity extends AppCompatActivity {
    /**
     * Cache of fetched result pages in fetch order. pageIndex indexes into it, and
     * countSelectedGames scans all of it.
     */
    public final java.util.ArrayList<ApiModels.ExternalGameSearch> games = new java.util.ArrayList<>();
    /**
     * True while a fetch is running. It blocks new fetches and username submits and disables the
     * controls in setLoading.
     */
    public boolean busy;
    public GalveMexApplication app;
    /**
     * -1 means no page is shown yet. currentSearch then returns null and the page label still
     * reads as page 1.
     */
    public int pageIndex = -1;
    /**
     * The trimmed name from the last accepted submit, passed to every search request for later
     * pages as well.
     */
    public String username = "";
    public SettingsFormBinding views;

    public final ApiModels.ExternalGameSearch currentSearch() {
        // Returns null for any out-of-range index, including the initial -1 and an empty cache.
        // Callers treat that as "nothing to show".
        return pageIndex < 0 || pageIndex >= games.size() ? null : games.get(pageIndex);
    }

    public final int dp(int value) {
        return Math.round(value * getResources().getDisplayMetrics().density);
    }

    /**
     * before is the paging cursor sent with the request, and null is passed for a first page.
     * keepPage and resetPaging go only to the callback, which decides how the response updates the
     * cache.
     */
    public final void fetchGames(Long before, int keepPage, boolean resetPaging) {
        // Ignores the call while another fetch is active. setLoading sets busy to true before the
        // request is sent, so a second tap is dropped.
        if (busy) {
            return;
        }
        setLoading(resetPaging ? "در حال دریافت از Lichess…" : "در حال دریافت صفحه بعد…", true);
        ((GalveMexApi) app.apiFactory.authApi)
            .searchLichessGames(username, 20, before)
            .enqueue(new LichessSearchCallback(this, resetPaging, keepPage));
    }

    /**
     * Rebuilds the games list for the current page from scratch, including the counters, summary,
     * hint text and button states.
     */
    public final void renderGames() {
        ApiModels.ExternalGameSearch page = currentSearch();
        ((LinearLayout) views.dividerLine).removeAllViews();
        // With no current page, the results card is hidden and a prompt for the username is shown,
        // but the buttons are still refreshed so they reflect the empty state.
        if (page == null) {
            ((MaterialCardView) views.valueCard).setVisibility(View.GONE);
            views.hintText.setVisibility(View.VISIBLE);
            views.hintText.setText("نام کاربری را وارد کن.");
            updatePagination();
            updateImportButton();
            return;
        }
        int selectable = 0;
        int imported = 0;
        // Counts imported and selectable games while building the cards. For a page of 20 games
        // with 5 already imported, imported is 5 and selectable is 15.
        for (ApiModels.ExternalGamePreview game : page.games) {
            if (game.alreadyImported) {
                imported++;
            } else {
                selectable++;
            }

            LinearLayout divider = (LinearLayout) views.dividerLine;
            MaterialCardView card = new MaterialCardView(this, null);
            card.setRadius(dp(16));
            card.setStrokeWidth(dp(1));
            // Already-imported games are dimmed. Below, their checkbox is disabled and their card
            // gets no click handler, so they cannot be selected.
            if (game.alreadyImported) {
                card.setAlpha(0.66f);
            }

            LinearLayout.LayoutParams cardParams = new LinearLayout.LayoutParams(-1, -2);
            cardParams.setMargins(0, dp(5), 0, dp(5));
            card.setLayoutParams(cardParams);

            LinearLayout body = new LinearLayout(this);
            body.setOrientation(LinearLayout.VERTICAL);
            body.setPadding(dp(12), dp(11), dp(12), dp(11));

            LinearLayout row = new LinearLayout(this);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setOrientation(LinearLayout.HORIZONTAL);

            MaterialCheckBox checkbox = new MaterialCheckBox(this, null);
            checkbox.setEnabled(!game.alreadyImported);
            // The checkbox starts from the model's selected flag, so a game picked on another page
            // shows as checked again when its page is rendered.
            checkbox.setChecked(game.selected);
            checkbox.setOnCheckedChangeListener(new LichessGameSelectionListener(this, game));
            row.addView(checkbox);

            LinearLayout texts = new LinearLayout(this);
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(dp(3), 0, dp(6), 0);

            TextView playerLine = new TextView(this);
            // A missing or blank name, or a null rating, shows as a dash. For example, white "abc"
            // rated 1500 gives "♙  abc  ·  1500".
            playerLine.setText("♙  "
                + (game.white == null || game.white.isBlank() ? "—" : game.white)
                + "  ·  "
                + (game.whiteRating == null ? "—" : Integer.toString(game.whiteRating)));
            playerLine.setTextSize(13f);
            playerLine.setTextColor(MaterialColors.getColor(playerLine, ir.galvemex.app.R.attr.colorOnSurface));
            playerLine.setSingleLine(true);
            texts.addView(playerLine);

            TextView opponentLine = new TextView(this);
            opponentLine.setText("♟  "
                + (game.black == null || game.black.isBlank() ? "—" : game.black)
                + "  ·  "
                + (game.blackRating == null ? "—" : Integer.toString(game.blackRating)));
            opponentLine.setTextSize(13f);
            opponentLine.setTextColor(MaterialColors.getColor(opponentLine, ir.galvemex.app.R.attr.colorOnSurface));
            opponentLine.setSingleLine(true);
            texts.addView(opponentLine);
            // Width 0 with weight 1 lets the text column take all space left after the checkbox
            // and the button.
            row.addView(texts, new LinearLayout.LayoutParams(0, -2, 1));

            MaterialButton view = new MaterialButton(this, null, ir.galvemex.app.R.attr.materialButtonOutlinedStyle);
            view.setText("نمایش بازی");
            view.setTextSize(11f);
            view.setMinWidth(0);
            // Top and bottom insets are zeroed and the height is fixed at 42 dp so the outlined
            // button fits the compact row. Its click listener receives the game with action index
            // 7.
            view.setInsetTop(0);
            view.setInsetBottom(0);
            view.setOnClickListener(new ActionClickListener(this, 7, game));
            row.addView(view, new LinearLayout.LayoutParams(-2, dp(42)));
            body.addView(row);

            TextView metadata = new TextView(this);
            // Joins the result, the formatted play time and the time control with " · ", skipping
            // absent parts. Result "1-0" with no timestamp and time control "300+0" gives "1-0 ·
            // 300+0". A null result starts with a dash.
            StringBuilder metadataText = new StringBuilder(game.result == null ? "—" : game.result);
            if (game.playedAtUtc != null) {
                metadataText.append(" · ").append(PersianDateFormatter.formatTimestamp(game.playedAtUtc));
            }
            if (game.timeControl != null && !game.timeControl.isBlank()) {
                metadataText.append(" · ").append(game.timeControl);
            }
            metadata.setText(metadataText);
            metadata.setTextSize(12f);
            metadata.setTextColor(MaterialColors.getColor(metadata, ir.galvemex.app.R.attr.colorOnSurfaceVariant));
            metadata.setPadding(dp(4), dp(7), dp(4), 0);
            body.addView(metadata);

            if (game.opening != null && !game.opening.isBlank()) {
                TextView opening = new TextView(this);
                opening.setText(game.opening);
                opening.setTextSize(12f);
                opening.setTextColor(MaterialColors.getColor(opening, ir.galvemex.app.R.attr.colorOnSurfaceVariant));
                opening.setPadding(dp(4), dp(4), dp(4), 0);
                body.addView(opening);
            }

            if (game.alreadyImported) {
                TextView duplicate = new TextView(this);
                duplicate.setText("قبلاً وارد شده");
                duplicate.setTextSize(11f);
                duplicate.setTextColor(MaterialColors.getColor(duplicate, ir.galvemex.app.R.attr.colorPrimary));
                duplicate.setPadding(dp(4), dp(5), dp(4), 0);
                body.addView(duplicate);
            }
            card.addView(body);
            // Tapping a selectable card is routed to a listener that holds its checkbox. Imported
            // games get null, which removes any card click handler.
            card.setOnClickListener(game.alreadyImported ? null : new NavigationClickListener(9, checkbox));
            divider.addView(card);
        }
        ((MaterialCardView) views.valueCard).setVisibility(View.VISIBLE);
        // Prefers the server's normalized username and falls back to the text the user typed when
        // it is null or blank.
        views.statusText.setText(page.normalizedUsername == null || page.normalizedUsername.isBlank()
            ? username : page.normalizedUsername);
        // Page numbers are 1-based for display. Math.max keeps the label at 1 even when pageIndex
        // is -1.
        String summary = page.games.size() + " بازی در صفحه " + PersianFormat.formatNumber(Math.max(1, pageIndex + 1));
        if (imported > 0) {
            summary = summary + " · "
                + PersianFormat.formatNumber(imported) + " مورد قبلاً وارد شده";
        }
        views.titleText.setText(summary);
        // An empty page shows the "nothing found" hint. Otherwise the hint is hidden and emptied.
        views.hintText.setVisibility(page.games.isEmpty() ? View.VISIBLE : View.GONE);
        views.hintText.setText(page.games.isEmpty() ? "بازی قابل دریافتی در این صفحه پیدا نشد." : "");
        // Overrides the previous step when the page has games but every one was already imported,
        // so the user sees why nothing can be selected.
        if (selectable == 0 && !page.games.isEmpty()) {
            views.hintText.setVisibility(View.VISIBLE);
            views.hintText.setText("همه بازی\u200cهای این صفحه قبلاً وارد شده\u200cاند.");
        }
        updatePagination();
        updateImportButton();
    }

    /**
     * Static helper that shows a message in two places: it stays in the hint text, and it also
     * appears briefly as a long Snackbar.
     */
    public static void showStatus(LichessImportActivity activity, String text) {
        activity.views.hintText.setVisibility(View.VISIBLE);
        activity.views.hintText.setText(text);
        Snackbar.make(activity.views.rootLayout, text, Snackbar.LENGTH_LONG).show();
    }

    public final void submitUsername() {
        // Submits are ignored while a fetch is running, so the cache is not cleared under an
        // in-flight request.
        if (busy) {
            return;
        }
        // A null editor text counts as empty. Surrounding spaces are trimmed, so " a " becomes "a"
        // of length 1 and is rejected below.
        String candidate = views.nameInput.getText() == null ? "" : views.nameInput.getText().toString().trim();
        // Names shorter than 2 characters are rejected with an error on the input and no request
        // is sent.
        if (candidate.length() < 2) {
            views.nameInput.setError("Username را کامل وارد کنید.");
            return;
        }
        username = candidate;
        // A new username discards every cached page and the current position before the first page
        // is fetched with resetPaging set.
        games.clear();
        pageIndex = -1;
        fetchGames(null, 0, true);
    }

    /**
     * Counts checked, not-yet-imported games across all cached pages, not only the visible one, so
     * the import button total covers selections made on other pages.
     */
    public final int countSelectedGames() {
        int count = 0;
        for (ApiModels.ExternalGameSearch page : games) {
            // Skips null entries in the cache rather than failing on them.
            if (page == null) {
                continue;
            }
            for (ApiModels.ExternalGamePreview game : page.games) {
                if (game.selected && !game.alreadyImported) {
                    count++;
                }
            }
        }
        return count;
    }

    /**
     * Enters or leaves the busy state. While on, the input and the control bound as shareButton
     * are disabled and the progress bar and its label are shown.
     */
    public final void setLoading(String text, boolean on) {
        // busy is assigned first, so the two update calls at the end read the new value and
        // disable paging and import during a fetch.
        busy = on;
        views.shareButton.setEnabled(!on);
        views.nameInput.setEnabled(!on);
        ((LinearProgressIndicator) views.secondDividerLine).setVisibility(on ? View.VISIBLE : View.GONE);
        views.nameLabel.setVisibility(on ? View.VISIBLE : View.GONE);
        // A null or blank text leaves the previous label text in place. The label is hidden
        // whenever on is false.
        if (text != null && !text.isBlank()) {
            views.nameLabel.setText(text);
        }
        updatePagination();
        updateImportButton();
    }

    public final void updateImportButton() {
        int selected = countSelectedGames();
        // Enabled only when idle and at least one game is selected. The label shows the count, for
        // example "ورود ۳ بازی" for three selected games.
        views.closeButton.setEnabled(!busy && selected > 0);
        views.closeButton.setText(selected == 0
            ? "ورود بازی\u200cهای انتخابی"
            : "ورود " + PersianFormat.formatNumber(selected) + " بازی");
    }

    public final void updatePagination() {
        ApiModels.ExternalGameSearch current = currentSearch();
        // The paging row appears only when there is somewhere to go: a page before the current
        // one, or more results on the server.
        boolean visible = current != null && (pageIndex > 0 || current.hasMore);
        ((LinearLayout) views.valueContainer).setVisibility(visible ? View.VISIBLE : View.GONE);
        views.valueLabel.setText("صفحه " + PersianFormat.formatNumber(Math.max(1, pageIndex + 1)));
        // refreshButton is enabled only when a cached page precedes the current one, that is, when
        // pageIndex is at least 1.
        views.refreshButton.setEnabled(!busy && pageIndex > 0);
        // copyButton is enabled when a later page is already cached, or when the server reports
        // more results and gave a before-cursor to fetch them. With 2 pages cached, pageIndex 0 is
        // enabled because 1 < 2. At pageIndex 1 with hasMore false, it is disabled.
        views.copyButton.setEnabled(!busy && current != null
            && (pageIndex + 1 < games.size()
            || (current.hasMore && current.nextBeforeUnixMilliseconds != null)));
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        // The layout is inflated without a parent. Each required child is then looked up by id,
        // and all must exist before the binding is built.
        View root = getLayoutInflater().inflate(ir.galvemex.app.R.layout.activity_lichess_import, null, false);
        // missingId always holds the id currently being checked. If a lookup returns null, the
        // nested chain ends and the exception below names that id.
        int missingId = ir.galvemex.app.R.id.accountCard;
        MaterialCardView accountCard = (MaterialCardView) ViewBindings.findChildViewById(root,
            ir.galvemex.app.R.id.accountCard);
        if (accountCard != null) {
            missingId = ir.galvemex.app.R.id.accountSummary;
            TextView accountSummary = (TextView) ViewBindings.findChildViewById(root,
                ir.galvemex.app.R.id.accountSummary);
            if (accountSummary != null) {
                missingId = ir.galvemex.app.R.id.accountTitle;
                TextView accountTitle = (TextView) ViewBindings.findChildViewById(root,
                    ir.galvemex.app.R.id.accountTitle);
                if (accountTitle != null) {
                    missingId = ir.galvemex.app.R.id.bottomActions;
                    LinearLayout bottomActions = (LinearLayout) ViewBindings.findChildViewById(root,
                        ir.galvemex.app.R.id.bottomActions);
                    if (bottomActions != null) {
                        missingId = ir.galvemex.app.R.id.games;
                        LinearLayout gamesList = (LinearLayout) ViewBindings.findChildViewById(root,
                            ir.galvemex.app.R.id.games);
                        if (gamesList != null) {
                            missingId = ir.galvemex.app.R.id.importGames;
                            MaterialButton importGames = (MaterialButton) ViewBindings.findChildViewById(root,
                                ir.galvemex.app.R.id.importGames);
                            if (importGames != null) {
                                missingId = ir.galvemex.app.R.id.nextPage;
                                MaterialButton nextPage = (MaterialButton) ViewBindings.findChildViewById(root,
                                    ir.galvemex.app.R.id.nextPage);
                                if (nextPage != null) {
                                    missingId = ir.galvemex.app.R.id.operationProgress;
                                    LinearProgressIndicator operationProgress =
                                        (LinearProgressIndicator) ViewBindings.findChildViewById(root,
                                            ir.galvemex.app.R.id.operationProgress);
                                    if (operationProgress != null) {
                                        missingId = ir.galvemex.app.R.id.operationProgressText;
                                        TextView operationProgressText = (TextView) ViewBindings.findChildViewById(root,
                                            ir.galvemex.app.R.id.operationProgressText);
                                        if (operationProgressText != null) {
                                            missingId = ir.galvemex.app.R.id.pageLabel;
                                            TextView pageLabel = (TextView) ViewBindings.findChildViewById(root,
                                                ir.galvemex.app.R.id.pageLabel);
                                            if (pageLabel != null) {
                                                missingId = ir.galvemex.app.R.id.pagination;
                                                LinearLayout pagination = (LinearLayout) ViewBindings.findChildViewById(root,
                                                    ir.galvemex.app.R.id.pagination);
                                                if (pagination != null) {
                                                    missingId = ir.galvemex.app.R.id.previousPage;
                                                    MaterialButton previousPage =
                                                        (MaterialButton) ViewBindings.findChildViewById(root,
                                                            ir.galvemex.app.R.id.previousPage);
                                                    if (previousPage != null) {
                                                        missingId = ir.galvemex.app.R.id.scroll;
                                                        // The scroll view is checked for presence only and
                                                        // is not passed to the binding.
                                                        if ((NestedScrollView) ViewBindings.findChildViewById(root,
                                                            ir.galvemex.app.R.id.scroll) != null) {
                                                            missingId = ir.galvemex.app.R.id.search;
                                                            MaterialButton search =
                                                                (MaterialButton) ViewBindings.findChildViewById(root,
                                                                    ir.galvemex.app.R.id.search);
                                                            if (search != null) {
                                                                missingId = ir.galvemex.app.R.id.status;
                                                                TextView status = (TextView) ViewBindings.findChildViewById(root,
                                                                    ir.galvemex.app.R.id.status);
                                                                if (status != null) {
                                                                    missingId = ir.galvemex.app.R.id.toolbar;
                                                                    MaterialToolbar toolbar =
                                                                        (MaterialToolbar) ViewBindings.findChildViewById(root,
                                                                            ir.galvemex.app.R.id.toolbar);
                                                                    if (toolbar != null) {
                                                                        missingId = ir.galvemex.app.R.id.username;
                                                                        TextInputEditText usernameInput =
                                                                            (TextInputEditText) ViewBindings.findChildViewById(root,
                                                                                ir.galvemex.app.R.id.username);
                                                                        if (usernameInput != null) {
                                                                            LinearLayout rootLayout = (LinearLayout) root;
                                                                            // The binding receives the root and every found view
                                                                            // in one call, so a partly bound screen is never
                                                                            // created.
                                                                            views = new SettingsFormBinding(rootLayout,
                                                                                accountCard, accountSummary, accountTitle,
                                                                                bottomActions, gamesList, importGames,
                                                                                nextPage, operationProgress,
                                                                                operationProgressText, pageLabel,
                                                                                pagination, previousPage, search, status,
                                                                                toolbar, usernameInput);
                                                                            setContentView(rootLayout);
                                                                            // Applies window insets to the root, the toolbar and
                                                                            // controlsRow after setContentView, matching the
                                                                            // edge-to-edge mode enabled above.
                                                                            WindowInsetsHelper.applyInsets(views.rootLayout,
                                                                                views.toolbar, views.controlsRow);
                                                                            app = (GalveMexApplication) getApplication();
                                                                            // Each click handler is the same listener class with
                                                                            // a distinct action index, 0 to 4, one per control.
                                                                            // The editor action on the username field uses index
                                                                            // 3.
                                                                            views.toolbar.setNavigationOnClickListener(
                                                                                new LichessImportClickListener(this, 0));
                                                                            views.shareButton.setOnClickListener(
                                                                                new LichessImportClickListener(this, 1));
                                                                            views.nameInput.setOnEditorActionListener(
                                                                                new EditorActionListener(3, this));
                                                                            views.closeButton.setOnClickListener(
                                                                                new LichessImportClickListener(this, 2));
                                                                            views.refreshButton.setOnClickListener(
                                                                                new LichessImportClickListener(this, 3));
                                                                            views.copyButton.setOnClickListener(
                                                                                new LichessImportClickListener(this, 4));
                                                                            // Sets the initial state: with pageIndex -1 there is
                                                                            // no current page, so the paging row is hidden and
                                                                            // both paging buttons are disabled.
                                                                            updatePagination();
                                                                            return;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when one of the lookups above returned null. The exception message carries
        // the resource name of the missing id.
        String resourceName = root.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

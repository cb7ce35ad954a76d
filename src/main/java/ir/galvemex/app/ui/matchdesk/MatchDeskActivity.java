/*
 * Shows the match-desk queue in a list layout whose search field and spinner are hidden, and
 * repeats the request while the screen is in the foreground. onResume clears paused and calls
 * loadQueue. loadQueue sends one queue request at a time and hands the response to SearchCallback.
 * scheduleRefresh posts refreshTask on the main-thread handler after 1500 ms, and refreshTask
 * calls loadQueue again. onPause sets paused and drops any posted refreshTask, so no new request
 * or timer starts until the next resume.
 */
package ir.galvemex.app.ui.matchdesk;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.textfield.TextInputEditText;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.material.color.MaterialColors;

import desk.SearchCallback;

import app.util.WindowInsetsHelper;

import ir.galvemex.app.databinding.ActivityMatchDeskBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.data.api.GalveMexApi;

/**
 * Screen that lists queued online-game requests. It reuses the list-screen layout (search and
 * filter hidden) and refreshes every 1.5 s while resumed.
 */
public final class MatchDeskActivity extends AppCompatActivity {
    /**
     * Bound to the main looper, so refreshTask always runs on the UI thread, where views and the
     * flags below can be touched without locking.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public ActivityMatchDeskBinding binding;
    /**
     * A single Runnable instance is kept so that removeCallbacks in onPause and scheduleRefresh
     * can find and cancel exactly the pending post.
     */
    public final Runnable refreshTask = () -> loadQueue();
    public GalveMexApi api;
    /**
     * Set when a queue request is sent. While it is true, further loadQueue calls return without
     * starting another request.
     */
    public boolean loading;
    /**
     * True between onPause and onResume. It blocks both new requests and new scheduled refreshes.
     */
    public boolean paused;

    public final void loadQueue() {
        // The pull-to-refresh gesture, the timer and onResume all pass through this guard. A
        // request that is in flight, or a paused screen, turns each of them into a no-op.
        if (paused || loading) {
            return;
        }
        // Set before enqueue, so a refresh that fires while the response is pending is dropped
        // instead of sending a duplicate request.
        loading = true;
        api.matchDeskQueue()
            .enqueue(new SearchCallback(this));
    }

    /**
     * Builds a full-width, wrap-height label. The size is given in sp. The color comes from the
     * theme attribute of the label's own context, so it follows light and dark themes.
     */
    public final TextView createLabel(int sp, String text, boolean strong) {
        TextView label = new TextView(this);
        label.setText(text);
        label.setTextSize(sp);
        // A strong label uses the primary color and is also made bold below. A normal label uses
        // the muted on-surface-variant color.
        label.setTextColor(MaterialColors.getColor(label, strong
                ? ir.galvemex.app.R.attr.colorPrimary
                : ir.galvemex.app.R.attr.colorOnSurfaceVariant));
        if (strong) {
            label.setTypeface(label.getTypeface(), Typeface.BOLD);
        }
        label.setGravity(Gravity.START);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The 3 dp vertical margins space out labels
        // that are stacked in a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, -2);
        params.setMargins(0, dp(3), 0, dp(3));
        label.setLayoutParams(params);
        return label;
    }

    /**
     * Converts dp to pixels with rounding. At density 2.625, dp(3) = round(7.875) = 8 px. At
     * density 2.0 it is exactly 6.
     */
    public final int dp(int v) {
        return Math.round(v * getResources().getDisplayMetrics().density);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        binding = ActivityMatchDeskBinding.inflate(getLayoutInflater());
        setContentView((LinearLayout) binding.root);
        WindowInsetsHelper.applyInsets((LinearLayout) binding.container, (MaterialToolbar) binding.toolbar,
            (SwipeRefreshLayout) binding.refreshLayout);
        api = (GalveMexApi) ((GalveMexApplication) getApplication()).apiFactory.authApi;
        ((MaterialToolbar) binding.toolbar).setTitle("میز پاسخ بازی آنلاین");
        ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(view -> finish());
        ((Spinner) binding.spinner).setVisibility(View.GONE);
        ((View) ((TextInputEditText) binding.searchInput).getParent().getParent()).setVisibility(View.GONE);
        ((TextView) binding.statusLabel).setText("در حال دریافت درخواست\u200cهای بدون حریف…");
        ((SwipeRefreshLayout) binding.refreshLayout).setOnRefreshListener(this::loadQueue);
    }

    @Override
    public final void onPause() {
        // paused is set before the pending callback is removed, so a scheduleRefresh arriving
        // later in this state will not post again.
        paused = true;
        uiHandler.removeCallbacks(refreshTask);
        super.onPause();
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Loads immediately on resume instead of waiting for the 1.5 s delay. paused must be
        // cleared first, or the guard in loadQueue would return.
        paused = false;
        loadQueue();
    }

    public static void scheduleRefresh(MatchDeskActivity activity) {
        // Removing first keeps at most one refreshTask pending. A second call restarts the 1500 ms
        // delay rather than stacking a second timer.
        activity.uiHandler.removeCallbacks(activity.refreshTask);
        if (!activity.paused) {
            activity.uiHandler.postDelayed(activity.refreshTask, 1500);
        }
    }
}

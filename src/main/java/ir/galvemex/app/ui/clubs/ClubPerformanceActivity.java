/*
 * Shows club performance, either a manager's view of students or the current user's own record,
 * chosen by the manager extra. createIntent builds the launch intent with the same extra keys that
 * onCreate reads. onCreate binds the views, reads the extras, sets the title for the mode, and
 * starts loadPerformance, which the swipe gesture repeats. loadPerformance picks clubPerformance
 * or myClubPerformance by mode, each with its own callback holding this activity. createStatCard
 * and createProgressBar build a card with a percent number and a bar clamped to 0–100, and
 * showSnackbar reports a message with a retry action.
 */
package ir.galvemex.app.ui.clubs;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.snackbar.Snackbar;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.clubs.callbacks.ClubPerformanceCallback;
import app.clubs.callbacks.ClubPerformanceClickListener;
import app.clubs.callbacks.ClubPerformanceLoadCallback;
import app.clubs.callbacks.ViewFactory;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.databinding.ActivityClubPerformanceBinding;
import androidx.viewbinding.ViewBindings;

public final class ClubPerformanceActivity extends AppCompatActivity {
    /**
     * createIntent and onCreate share these extra keys, so changing one changes both sides.
     */
    private static final String EXTRA_CLUB_ID = "club_id";
    private static final String EXTRA_MANAGER = "manager";

    public ActivityClubPerformanceBinding binding;
    public GalveMexApplication app;
    public String clubId;
    /**
     * True selects the manager view, which decides the title and which request loadPerformance
     * queues.
     */
    public boolean manager;
    public String studentId;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // With the clubs feature off, onCreate returns right after super, so no content view is
        // set and no request is sent.
        if (!FeatureGate.isEnabled(this, "clubs")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_club_performance, null, false);
        // Holds the ID being looked up, so after a break it names the missing view in the
        // exception message.
        int id;
        // Binds the layout's views; a missing view ends in the exception below.
        missingId:
        {
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.summary;
            TextView summary = ViewBindings.findChildViewById(rootView, id);
            if (summary == null) {
                break missingId;
            }
            id = R.id.swipe;
            SwipeRefreshLayout swipe = ViewFinder.findChildViewById(rootView, id);
            if (swipe == null) {
                break missingId;
            }
            id = R.id.title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewFinder.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            LinearLayout root = (LinearLayout) rootView;
            binding = new ActivityClubPerformanceBinding(root, content, status, summary, swipe, title, toolbar);
            setContentView(root);
            WindowInsetsHelper.applyInsets((LinearLayout) binding.root, (MaterialToolbar) binding.toolbar,
                    (SwipeRefreshLayout) binding.swipe);
            app = (GalveMexApplication) getApplication();
            clubId = getIntent().getStringExtra(EXTRA_CLUB_ID);
            manager = getIntent().getBooleanExtra(EXTRA_MANAGER, false);
            // createIntent does not set student_id, so studentId is null for intents built there.
            studentId = getIntent().getStringExtra("student_id");
            // Only the manager view requires a club ID. The personal view goes on with a null
            // clubId and passes it to myClubPerformance as it is.
            if (manager && clubId == null) {
                finish();
                return;
            }
            ((MaterialToolbar) binding.toolbar).setNavigationOnClickListener(view -> finish());
            ((SwipeRefreshLayout) binding.swipe).setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
            ((SwipeRefreshLayout) binding.swipe).setOnRefreshListener(this::loadPerformance);
            ((MaterialToolbar) binding.toolbar).setTitle(manager ? "ارزیابی شاگردان" : "کارنامه من");
            // The first load and every refresh share loadPerformance.
            loadPerformance();
            return;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Shows the spinner and a loading message, then queues one request: clubPerformance with
     * ClubPerformanceLoadCallback for managers, and otherwise myClubPerformance with
     * ClubPerformanceCallback.
     */
    public final void loadPerformance() {
        ((SwipeRefreshLayout) binding.swipe).setRefreshing(true);
        ((TextView) binding.status).setVisibility(View.VISIBLE);
        ((TextView) binding.status).setText("در حال محاسبه کارنامه...");
        if (manager) {
            ((GalveMexApi) app.apiFactory.authApi).clubPerformance(clubId).enqueue(new ClubPerformanceLoadCallback(this));
        } else {
            ((GalveMexApi) app.apiFactory.authApi).myClubPerformance(clubId).enqueue(new ClubPerformanceCallback(this));
        }
    }

    /**
     * Rounds value to the nearest whole percent and clamps it to 0–100, e.g. 67.5 gives 68, 104.6
     * gives 100 and -3.2 gives 0. The bar fills the parent's width (-1), is 8dp tall and has an
     * 8dp top margin.
     */
    public final LinearProgressIndicator createProgressBar(double value) {
        LinearProgressIndicator progress = new LinearProgressIndicator(this, null);
        progress.setMax(100);
        progress.setProgress((int) Math.max(0, Math.min(100, Math.round(value))));
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-1, ViewFactory.dpToPx(this, 8));
        params.topMargin = ViewFactory.dpToPx(this, 8);
        progress.setLayoutParams(params);
        return progress;
    }

    /**
     * The card shows, in order, a muted label, the value as a large brand-colored percent from
     * ViewFactory.formatPercent, a muted hint and a progress bar. The number and the bar come from
     * the same value, so they match up to rounding and clamping.
     */
    public final MaterialCardView createStatCard(String label, double value, String hint) {
        MaterialCardView card = ViewFactory.createCard(this);
        ViewGroup content = ViewFactory.createVerticalLayout(this, 18);
        content.addView(ViewFactory.createMutedText(this, label, 12f));
        TextView number = ViewFactory.createTextView(this, ViewFactory.formatPercent(value), 30f, true);
        number.setTextColor(getColor(R.color.brand_primary));
        content.addView(number);
        content.addView(ViewFactory.createMutedText(this, hint, 13f));
        content.addView(createProgressBar(value));
        card.addView(content);
        return card;
    }

    /**
     * The message also stays in status, which is made visible even if it was hidden.
     */
    public static void showSnackbar(ClubPerformanceActivity activity, String message) {
        ((TextView) activity.binding.status).setVisibility(View.VISIBLE);
        ((TextView) activity.binding.status).setText(message);
        // Duration 0 is Snackbar's long length, and the retry action is a
        // ClubPerformanceClickListener on the activity.
        Snackbar snackbar = Snackbar.make((LinearLayout) activity.binding.root, message, 0);
        snackbar.setAction("تلاش دوباره", new ClubPerformanceClickListener(activity, 1));
        snackbar.show();
    }

    /**
     * Puts club_id and manager but not student_id, so the started screen reads studentId as null.
     */
    public static Intent createIntent(
            Context context,
            String clubId,
            boolean manager
    ) {
        return new Intent(context, ClubPerformanceActivity.class)
                .putExtra(EXTRA_CLUB_ID, clubId)
                .putExtra(EXTRA_MANAGER, manager);
    }
}

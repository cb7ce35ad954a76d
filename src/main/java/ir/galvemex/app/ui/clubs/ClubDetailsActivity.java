/*
 * Shows one club, named by the club_id extra, together with its assignments. onCreate checks the
 * clubs feature gate, binds the layout's views, reads the club ID, wires the toolbar and
 * swipe-to-refresh, and then calls loadDetails. The swipe gesture and onResume call loadDetails
 * again. loadDetails only marks the screen busy and queues the clubDetails request with a
 * ClubDetailsLoadCallback that holds this activity, and the response is handled in that callback.
 * renderAssignments builds one card per assignment from the details field, submitMemberAction
 * sends a member action request, and showSnackbar reports a message with a retry action.
 */
package ir.galvemex.app.ui.clubs;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.snackbar.Snackbar;

import app.util.FeatureGate;
import androidx.viewbinding.ViewBindings;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.databinding.ActivityClubDetailsBinding;

import app.chess.ui.PersianDateFormatter;

import app.clubs.callbacks.ClubActionCallback;
import app.clubs.callbacks.ClubDetailsClickListener;
import app.clubs.callbacks.ClubDetailsLoadCallback;
import app.clubs.callbacks.ViewFactory;

import app.ui.callbacks.ActionClickListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

public final class ClubDetailsActivity extends AppCompatActivity {
    /**
     * These fields are public, so the callback and listener objects that receive this activity can
     * read or write them.
     */
    public ActivityClubDetailsBinding binding;
    public GalveMexApplication app;
    public String clubId;
    /**
     * onResume and renderAssignments read this club data, but nothing in this class assigns it, so
     * it stays null until it is set from outside.
     */
    public ApiModels.ClubDetails details;

    @Override
    public final void onCreate(Bundle state) {
        super.onCreate(state);
        // With the clubs feature off, onCreate returns right after super, so no content view is
        // set and no request is sent.
        if (!FeatureGate.isEnabled(this, "clubs")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        View rootView = getLayoutInflater().inflate(R.layout.activity_club_details, null, false);
        // Holds the ID being looked up, so after a break it names the missing view in the
        // exception message.
        int id;
        // Binds the layout's views; a missing view ends in the exception below.
        missingId:
        {
            id = R.id.actionPrimary;
            MaterialButton actionPrimary = ViewBindings.findChildViewById(rootView, id);
            if (actionPrimary == null) {
                break missingId;
            }
            id = R.id.actionSecondary;
            MaterialButton actionSecondary = ViewBindings.findChildViewById(rootView, id);
            if (actionSecondary == null) {
                break missingId;
            }
            id = R.id.actionTertiary;
            MaterialButton actionTertiary = ViewBindings.findChildViewById(rootView, id);
            if (actionTertiary == null) {
                break missingId;
            }
            id = R.id.clubBadge;
            TextView clubBadge = ViewBindings.findChildViewById(rootView, id);
            if (clubBadge == null) {
                break missingId;
            }
            id = R.id.clubDescription;
            TextView clubDescription = ViewBindings.findChildViewById(rootView, id);
            if (clubDescription == null) {
                break missingId;
            }
            id = R.id.clubMeta;
            TextView clubMeta = ViewBindings.findChildViewById(rootView, id);
            if (clubMeta == null) {
                break missingId;
            }
            id = R.id.clubTitle;
            TextView clubTitle = ViewBindings.findChildViewById(rootView, id);
            if (clubTitle == null) {
                break missingId;
            }
            id = R.id.content;
            LinearLayout content = ViewBindings.findChildViewById(rootView, id);
            if (content == null) {
                break missingId;
            }
            id = R.id.sectionTitle;
            TextView sectionTitle = ViewBindings.findChildViewById(rootView, id);
            if (sectionTitle == null) {
                break missingId;
            }
            id = R.id.status;
            TextView status = ViewBindings.findChildViewById(rootView, id);
            if (status == null) {
                break missingId;
            }
            id = R.id.swipe;
            SwipeRefreshLayout swipe = ViewBindings.findChildViewById(rootView, id);
            if (swipe == null) {
                break missingId;
            }
            id = R.id.toolbar;
            MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }
            // The layout's root must be a LinearLayout; otherwise this cast throws
            // ClassCastException.
            LinearLayout root = (LinearLayout) rootView;
            binding = new ActivityClubDetailsBinding(root, actionPrimary, actionSecondary, actionTertiary, clubBadge,
                    clubDescription, clubMeta, clubTitle, content, sectionTitle, status, swipe, toolbar);
            setContentView(root);
            app = (GalveMexApplication) getApplication();
            clubId = getIntent().getStringExtra("club_id");
            // Without a club_id extra there is nothing to load, so the activity closes before any
            // listener or request is set up.
            if (clubId == null) {
                finish();
                return;
            }
            binding.toolbar.setNavigationOnClickListener(view -> finish());
            WindowInsetsHelper.applyInsets(binding.root, binding.toolbar, binding.swipe);
            binding.swipe.setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
            // A pull to refresh runs the same loadDetails as the first load.
            binding.swipe.setOnRefreshListener(this::loadDetails);
            loadDetails();
            return;
        }
        String resourceName = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // Unless details was set in the meantime, it is still null right after onCreate, so the
        // first onResume does not queue a second request beside the one onCreate started; once
        // details is set, each later resume refreshes the data.
        if (details != null) loadDetails();
    }

    /**
     * Shows the spinner and a loading message in status, then queues the clubDetails request for
     * clubId, and ClubDetailsLoadCallback, built with this activity, receives the result.
     */
    public final void loadDetails() {
        binding.swipe.setRefreshing(true);
        binding.status.setVisibility(View.VISIBLE);
        binding.status.setText("در حال دریافت باشگاه...");
        ((GalveMexApi) app.apiFactory.authApi).clubDetails(clubId).enqueue(new ClubDetailsLoadCallback(this));
    }

    /**
     * Wraps action in a ClubMemberActionRequest for memberId, and the ClubActionCallback is given
     * this activity together with the membership-updated message.
     */
    public final void submitMemberAction(String memberId, String action) {
        ApiModels.ClubMemberActionRequest request = new ApiModels.ClubMemberActionRequest();
        request.action = action;
        ((GalveMexApi) app.apiFactory.authApi).clubMemberAction(memberId, request).enqueue(
                new ClubActionCallback(this, "وضعیت عضویت به\u200cروزرسانی شد."));
    }

    /**
     * Requires details to be non-null and appends views to content. An empty assignment list gives
     * a single centered muted text with 28dp padding above and below, and its wording depends on
     * details.canManage.
     */
    public final void renderAssignments() {
        if (details.assignments.isEmpty()) {
            TextView empty = ViewFactory.createMutedText(
                    this,
                    details.canManage ? "هنوز تمرینی نساخته\u200cاید." : "هنوز تمرینی به شما اختصاص داده نشده است.",
                    14f
            );
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, ViewFactory.dpToPx(this, 28), 0, ViewFactory.dpToPx(this, 28));
            ((LinearLayout) binding.content).addView(empty);
            return;
        }
        // Each assignment becomes a card with a vertical layout holding a state line, the title,
        // the due date, and then either the manager counts or the user's score.
        for (ApiModels.ClubAssignmentCard assignment : details.assignments) {
            MaterialCardView card = ViewFactory.createCard(this);
            ViewGroup container = ViewFactory.createVerticalLayout(this, 16);
            // Managers see the draft label when status is 0, and otherwise the expired or
            // published label depending on isExpired. Other users see ViewFactory's label for
            // submissionStatus. The question count is appended after a middle dot, e.g. a
            // published assignment with 5 questions shows the published label, the dot, 5 and the
            // question word.
            String stateText = assignment.canManage
                    ? assignment.status == 0 ? "پیش\u200cنویس"
                    : assignment.isExpired ? "مهلت تمام\u200cشده" : "منتشرشده"
                    : ViewFactory.getSubmissionStatusLabel(assignment.submissionStatus);
            container.addView(ViewFactory.createMutedText(this, new StringBuilder().append(stateText).append(" · ")
                    .append(assignment.questionCount).append(" سؤال").toString(), 12f));
            container.addView(ViewFactory.createTextView(this, assignment.title, 17f, true));
            container.addView(ViewFactory.createMutedText(this, "مهلت: " + PersianDateFormatter.formatTimestamp(assignment.dueAtUtc), 12f));
            // Managers get submitted of recipients plus the count awaiting review, e.g. 12, 20 and
            // 3 give "12 of 20 submitted · 3 unmarked". A non-manager whose scorePercent is null
            // gets no score line.
            if (assignment.canManage) {
                container.addView(ViewFactory.createMutedText(
                        this,
                        assignment.submittedCount + " از " + assignment.recipientCount + " ارسال · " + assignment.pendingReviewCount + " تصحیح\u200cنشده",
                        12f
                ));
            } else if (assignment.scorePercent != null) {
                // "%%" prints a literal percent sign before the score, which is rounded to no
                // decimals; e.g. 87.4 gives "%87", with digits formatted per ViewFactory.persianLocale.
                container.addView(ViewFactory.createTextView(this,
                        "نمره ".concat(String.format(ViewFactory.persianLocale, "%%%1$.0f", assignment.scorePercent)), 13f, true));
            }
            card.addView(container);
            // Tapping a card hands the assignment to an ActionClickListener built with this
            // activity.
            card.setOnClickListener(new ActionClickListener(this, 27, assignment));
            ((LinearLayout) binding.content).addView(card);
        }
    }

    /**
     * This method is static and takes the activity explicitly. Duration 0 is Snackbar's long
     * length, and the retry action is a ClubDetailsClickListener on the activity.
     */
    public static void showSnackbar(ClubDetailsActivity activity, String message) {
        // The message also stays in status, which is made visible even if it was hidden.
        activity.binding.status.setVisibility(View.VISIBLE);
        activity.binding.status.setText(message);
        Snackbar snackbar = Snackbar.make(activity.binding.root, message, 0);
        snackbar.setAction("تلاش دوباره", new ClubDetailsClickListener(activity, 1));
        snackbar.show();
    }

    /**
     * True for null, empty or whitespace-only text, e.g. three spaces.
     */
    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}

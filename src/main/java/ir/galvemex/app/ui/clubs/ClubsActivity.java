/*
 * Builds the clubs screen: it inflates the layout, checks that each required view exists, wraps
 * them in a binding, wires click, editor and pull-to-refresh handlers, then requests the user's
 * club dashboard. Network results come back through callback objects built with this activity,
 * while renderContent turns the dashboard field into section headers and cards inside the content
 * container. The loaded and dashboard fields are shared state: loaded picks which list a
 * pull-to-refresh reloads, and dashboard decides whether renderContent draws or starts a fresh
 * load. showStatus and showMessage drive the swipe spinner, the status line and a retry snackbar.
 */
package ir.galvemex.app.ui.clubs;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;

import base.BaseActivity;

import app.util.FeatureGate;
import app.util.ViewFinder;
import app.util.WindowInsetsHelper;

import app.chess.ui.PersianDateFormatter;
import app.clubs.callbacks.ViewFactory;
import app.clubs.callbacks.ClubsClickListener;
import app.clubs.callbacks.ClubsItemClickListener;
import app.clubs.callbacks.InvitationResponseClickListener;
import app.clubs.callbacks.ClubsEditorActionListener;
import app.clubs.callbacks.ClubsLoadCallback;
import app.clubs.callbacks.ClubListCallback;
import app.clubs.callbacks.ClubCreateCallback;

import ir.galvemex.app.databinding.ActivityClubsBinding;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import com.google.android.material.snackbar.Snackbar;

public final class ClubsActivity extends BaseActivity {
    public static final int DEFAULT_FLAG = 0;
    /**
     * Set only after every required view is found, so the methods below assume onCreate reached
     * the binding step.
     */
    public ActivityClubsBinding binding;
    public GalveMexApplication app;
    /**
     * Read by renderContent and onResume but not assigned in this class; it is null until
     * something outside these methods stores a dashboard.
     */
    public ApiModels.ClubDashboard dashboard;
    /**
     * Chooses the refresh target: true reloads public clubs with the current search text, false
     * reloads the dashboard.
     */
    public boolean loaded;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the gate is off the method returns with no content view and no binding, so nothing
        // below runs.
        if (!FeatureGate.isEnabled(this, "clubs")) return;
        WindowInsetsHelper.enableEdgeToEdge(this);
        // Inflated without a parent, so the root is attached later by setContentView.
        View view = getLayoutInflater().inflate(R.layout.activity_clubs, null, false);
        // Every required view is looked up in turn; the id of the first missing one is reported.
        int missingId = R.id.content;
        LinearLayout content = (LinearLayout) ViewFinder.find(view, R.id.content);
        if (content != null) {
            missingId = R.id.createClub;
            ExtendedFloatingActionButton createClub = (ExtendedFloatingActionButton) ViewFinder.findById(view, R.id.createClub);
            if (createClub != null) {
                missingId = R.id.dashboardButton;
                Chip dashboardButton = (Chip) ViewFinder.findById(view, R.id.dashboardButton);
                if (dashboardButton != null) {
                    missingId = R.id.joinCodeButton;
                    MaterialButton joinCodeButton = (MaterialButton) ViewFinder.findById(view, R.id.joinCodeButton);
                    if (joinCodeButton != null) {
                        missingId = R.id.joinCodeInput;
                        TextInputEditText joinCodeInput = (TextInputEditText) ViewFinder.findById(view, R.id.joinCodeInput);
                        if (joinCodeInput != null) {
                            missingId = R.id.performanceButton;
                            Chip performanceButton = (Chip) ViewFinder.findById(view, R.id.performanceButton);
                            if (performanceButton != null) {
                                missingId = R.id.publicButton;
                                Chip publicButton = (Chip) ViewFinder.findById(view, R.id.publicButton);
                                if (publicButton != null) {
                                    missingId = R.id.searchButton;
                                    MaterialButton searchButton = (MaterialButton) ViewFinder.findById(view, R.id.searchButton);
                                    if (searchButton != null) {
                                        missingId = R.id.searchInput;
                                        TextInputEditText searchInput = (TextInputEditText) ViewFinder.findById(view, R.id.searchInput);
                                        if (searchInput != null) {
                                            missingId = R.id.status;
                                            TextView status = (TextView) ViewFinder.find(view, R.id.status);
                                            if (status != null) {
                                                missingId = R.id.swipe;
                                                SwipeRefreshLayout swipe = (SwipeRefreshLayout) ViewFinder.findById(view, R.id.swipe);
                                                if (swipe != null) {
                                                    missingId = R.id.toolbar;
                                                    MaterialToolbar toolbar = (MaterialToolbar) ViewFinder.findById(view, R.id.toolbar);
                                                    if (toolbar != null) {
                                                        // The inflated layout's root must be a FrameLayout.
                                                        // It is cast here, and again where insets and the
                                                        // snackbar use binding.root.
                                                        FrameLayout root = (FrameLayout) view;
                                                        binding = new ActivityClubsBinding(root, content, createClub, dashboardButton,
                                                                joinCodeButton, joinCodeInput, performanceButton, publicButton,
                                                                searchButton, searchInput, status, swipe, toolbar);
                                                        setContentView(root);
                                                        WindowInsetsHelper.applyInsets((FrameLayout) binding.root, binding.toolbar, binding.swipe);
                                                        // The cast needs the manifest's application class to
                                                        // be GalveMexApplication; app holds the API factory
                                                        // used by every request here.
                                                        app = (GalveMexApplication) getApplication();
                                                        // Each listener gets this activity and its own
                                                        // integer; snackbar retry, toolbar navigation, the
                                                        // chips and the buttons all use distinct values.
                                                        binding.toolbar.setNavigationOnClickListener(new ClubsClickListener(this, 0));
                                                        binding.swipe.setColorSchemeResources(R.color.brand_primary, R.color.brand_secondary);
                                                        // Pull-to-refresh depends on the loaded flag at the
                                                        // moment of the gesture, not at setup time.
                                                        binding.swipe.setOnRefreshListener(() -> { if (loaded) loadPublicClubs(); else loadDashboard(); });
                                                        ((Chip) binding.dashboardButton).setOnClickListener(new ClubsClickListener(this, 2));
                                                        ((Chip) binding.publicButton).setOnClickListener(new ClubsClickListener(this, 3));
                                                        ((Chip) binding.performanceButton).setOnClickListener(new ClubsClickListener(this, 4));
                                                        binding.searchButton.setOnClickListener(new ClubsClickListener(this, 5));
                                                        ((TextInputEditText) binding.searchInput).setOnEditorActionListener(new ClubsEditorActionListener(this, 0));
                                                        binding.joinCodeButton.setOnClickListener(new ClubsClickListener(this, 6));
                                                        ((TextInputEditText) binding.joinCodeInput).setOnEditorActionListener(new ClubsEditorActionListener(this, 1));
                                                        ((ExtendedFloatingActionButton) binding.createClub).setOnClickListener(new ClubsClickListener(this, 7));
                                                        // The first request is started here, before any
                                                        // resume; it is the only load on a fresh start.
                                                        loadDashboard();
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
        // missingId still holds the id of the first view that was not found, because the chain
        // stops at the first null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        super.onResume();
        // On the first resume after onCreate, dashboard is normally still null because the request
        // is asynchronous, so the load from onCreate is not repeated; later resumes refresh data
        // that has already been shown.
        if (dashboard != null) loadDashboard();
    }

    public final void loadDashboard() {
        // Passing true clears the content, shows the status line and starts the spinner before the
        // request goes out.
        showStatus("در حال دریافت فضای آموزشی شما...", true);
        ((GalveMexApi) app.apiFactory.authApi).clubDashboard().enqueue(new ClubsLoadCallback(this));
    }

    public final void loadPublicClubs() {
        showStatus("در حال جست‌وجوی باشگاه‌های عمومی...", true);
        TextInputEditText searchInput = (TextInputEditText) binding.searchInput;
        // Null editor text becomes an empty query and surrounding spaces are removed, so "  rook
        // " is sent as "rook".
        String q = searchInput.getText() == null ? "" : searchInput.getText().toString().trim();
        ((GalveMexApi) app.apiFactory.authApi).publicClubs(q).enqueue(new ClubListCallback(this));
    }

    public final void renderContent() {
        // Each render rebuilds the whole list, so calling it twice never duplicates cards.
        binding.content.removeAllViews();
        binding.status.setVisibility(View.GONE);
        // With no dashboard there is nothing to draw, so a load is started and the screen shows
        // its loading status instead.
        if (dashboard == null) { loadDashboard(); return; }
        // The four lists are read with isEmpty and no null check, so each must be non-null. An
        // empty list skips its header and cards, and sections appear in this order: invitations,
        // due assignments, joined clubs, managed clubs.
        if (!dashboard.invitations.isEmpty()) {
            binding.content.addView(ViewFactory.createSectionHeader(this, "دعوت‌های تازه", "عضویت فقط با تأیید شما فعال می‌شود"));
            for (ApiModels.ClubInvitation invitation : dashboard.invitations) {
                MaterialCardView card = ViewFactory.createCard(this); ViewGroup content = ViewFactory.createVerticalLayout(this, 16); card.addView(content); binding.content.addView(card);
                content.addView(ViewFactory.createMutedText(this, invitation.coachName + " شما را دعوت کرده است", 12));
                content.addView(ViewFactory.createTextView(this, invitation.clubName, 18, true));
                // The coach note line is added only when the note has text other than whitespace.
                if (invitation.coachNote != null && !invitation.coachNote.trim().isEmpty()) content.addView(ViewFactory.createMutedText(this, invitation.coachNote, 13));
                MaterialButton accept = ViewFactory.createButton(this, "پذیرفتن", true); MaterialButton reject = ViewFactory.createButton(this, "ردکردن", false);
                // Both buttons share the invitation object and are told apart by the last
                // argument, 0 for accept and 1 for reject.
                accept.setOnClickListener(new InvitationResponseClickListener(this, invitation, 0));
                reject.setOnClickListener(new InvitationResponseClickListener(this, invitation, 1));
                content.addView(ViewFactory.createButtonRow(this, new MaterialButton[]{accept, reject}));
            }
        }
        if (!dashboard.dueAssignments.isEmpty()) {
            binding.content.addView(ViewFactory.createSectionHeader(this, "تمرین‌های پیش‌رو", "نزدیک‌ترین مهلت‌ها"));
            for (ApiModels.ClubAssignmentCard assignment : dashboard.dueAssignments) {
                MaterialCardView card = ViewFactory.createCard(this); ViewGroup content = ViewFactory.createVerticalLayout(this, 16); card.addView(content); binding.content.addView(card);
                content.addView(ViewFactory.createMutedText(this, assignment.clubName + " · " + ViewFactory.getSubmissionStatusLabel(assignment.submissionStatus), 12));
                content.addView(ViewFactory.createTextView(this, assignment.title, 17, true));
                // The due time is formatted from its UTC value, and the card's click listener
                // carries the assignment with code 0.
                content.addView(ViewFactory.createMutedText(this, assignment.questionCount + " سؤال · مهلت " + PersianDateFormatter.formatTimestamp(assignment.dueAtUtc), 12));
                card.setOnClickListener(new ClubsItemClickListener(this, assignment, 0));
            }
        }
        if (!dashboard.joinedClubs.isEmpty()) {
            binding.content.addView(ViewFactory.createSectionHeader(this, "باشگاه‌های من", "کلاس‌هایی که در آن عضو هستید"));
            // Joined clubs use the non-manager card, so their label has no manager suffix.
            for (ApiModels.ClubCard club : dashboard.joinedClubs) binding.content.addView(createClubCard(club, false));
        }
        if (!dashboard.managedClubs.isEmpty()) {
            // The header subtitle shows the dashboard's pendingReviews count, for example 3
            // followed by the waiting-for-review text.
            binding.content.addView(ViewFactory.createSectionHeader(this, "مدیریت مربی", dashboard.pendingReviews + " پاسخ در انتظار تصحیح"));
            for (ApiModels.ClubCard club : dashboard.managedClubs) binding.content.addView(createClubCard(club, true));
        }
        // The child count is zero only when all four lists were empty, and then a non-loading
        // empty-state message replaces the blank list.
        if (binding.content.getChildCount() == 0) showStatus("هنوز عضو باشگاهی نیستید؛ با کد مربی وارد شوید یا باشگاه‌های عمومی را ببینید.", false);
    }

    public final MaterialCardView createClubCard(ApiModels.ClubCard club, boolean manager) {
        MaterialCardView card = ViewFactory.createCard(this); ViewGroup content = ViewFactory.createVerticalLayout(this, 16); card.addView(content);
        // The label joins two choices: a public or private prefix, plus a suffix only when manager
        // is true, so there are four possible texts.
        content.addView(ViewFactory.createMutedText(this, (club.publicClub ? "باشگاه عمومی" : "باشگاه خصوصی") + (manager ? " · مدیریت مربی" : ""), 12));
        content.addView(ViewFactory.createTextView(this, club.name, 18, true));
        // A null or blank summary is replaced by a fixed default description, so the card always
        // has a summary line.
        content.addView(ViewFactory.createMutedText(this, club.summary == null || club.summary.trim().isEmpty() ? "باشگاه آموزشی شطرنج" : club.summary, 13));
        TextView meta = ViewFactory.createMutedText(this, "مربی: " + club.coachName + "   ·   " + club.activeStudentCount + " شاگرد   ·   " + club.assignmentCount + " تمرین", 12);
        meta.setPadding(0, ViewFactory.dpToPx(this, 10), 0, 0); content.addView(meta);
        // The status line appears only when membershipStatus is set, and it is padded 8 dp and
        // colored with the brand primary.
        if (club.membershipStatus != null) { TextView status = ViewFactory.createTextView(this, ViewFactory.getMemberStatusLabel(club.membershipStatus), 12, true); status.setTextColor(getColor(R.color.brand_primary)); status.setPadding(0, ViewFactory.dpToPx(this, 8), 0, 0); content.addView(status); }
        // Club cards pass code 1, while assignment cards pass code 0 to the same listener class.
        card.setOnClickListener(new ClubsItemClickListener(this, club, 1));
        return card;
    }

    public final void submitJoinCode() {
        TextInputEditText lineOne = (TextInputEditText) binding.joinCodeInput;
        String code = lineOne.getText() == null ? "" : lineOne.getText().toString().trim();
        // The length check runs after trimming, so " ab12 " passes as four characters and "abc"
        // sets an error on the field without sending a request.
        if (code.length() < 4) { lineOne.setError("کد عضویت را کامل وارد کنید."); return; }
        // The button is disabled before enqueueing, and it is not re-enabled inside this class.
        binding.joinCodeButton.setEnabled(false);
        ApiModels.ClubJoinCodeRequest request = new ApiModels.ClubJoinCodeRequest(); request.code = code;
        ((GalveMexApi) app.apiFactory.authApi).joinClubByCode(request).enqueue(new ClubCreateCallback(this, "ارسال با موفقیت انجام شد؛ وضعیت عضویت در همین صفحه قابل پیگیری است."));
    }

    public final void showStatus(String message, boolean loading) {
        // A spinner that is already running, for example after a pull, is left on whatever the
        // loading flag says; otherwise it follows loading.
        if (!binding.swipe.isRefreshing()) binding.swipe.setRefreshing(loading);
        // Only a loading status clears the content; a plain message keeps the cards that are
        // already drawn.
        binding.status.setVisibility(View.VISIBLE); binding.status.setText(message); if (loading) binding.content.removeAllViews();
    }

    public static void showMessage(ClubsActivity activity, String message) {
        activity.showStatus(message, false);
        // Duration 0 is Snackbar.LENGTH_LONG, and the snackbar is anchored on the root
        // FrameLayout.
        Snackbar snackbar = Snackbar.make((FrameLayout) activity.binding.root, message, 0);
        // The retry action uses listener code 1, which is different from every code wired in
        // onCreate.
        snackbar.setAction("تلاش دوباره", new ClubsClickListener(activity, 1));
        snackbar.show();
    }
}

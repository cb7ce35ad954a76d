/*
 * Shows the screen for accepting a game invitation opened from a link, when the "online_game"
 * feature is enabled. onCreate checks each required view, builds an ActivityInvitationBinding,
 * reads an invite token from the intent's data URI, and adapts the screen to whether the user is
 * signed in before wiring the accept and cancel listeners. A missing or malformed token leaves
 * inviteToken null, shows a message and disables accept. setLoading switches the progress bar and
 * the accept button together.
 */
package ir.galvemex.app.ui.game;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import app.ui.callbacks.InvitationClickListener;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.util.ViewFinder;

import app.util.FeatureGate;
import app.util.WindowInsetsHelper;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;

import com.google.android.material.snackbar.Snackbar;

import app.api.ApiClients;

import gamebinding.ActivityInvitationBinding;

public final class InvitationActivity extends AppCompatActivity {
    public static final int INITIAL_VALUE;
    public ActivityInvitationBinding binding;
    public GalveMexApplication application;
    /**
     * The application's syncService, assigned in onCreate.
     */
    public ApiClients repository;
    /**
     * Null unless the data URI's host is "invite" (case ignored) and its last path segment is 16
     * to 128 letters, digits, underscores or hyphens.
     */
    public String inviteToken;

    static {
        INITIAL_VALUE = 0;
    }

    /**
     * When busy, the bar is shown and accept is disabled. Calling it with false enables accept
     * whatever inviteToken holds.
     */
    public final void setLoading(boolean busy) {
        ((LinearProgressIndicator) binding.progress).setVisibility(busy ? View.VISIBLE : View.GONE);
        ((MaterialButton) binding.accept).setEnabled(!busy);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the flag is off, onCreate returns before any content view is set, so binding,
        // application and repository stay null.
        if (!FeatureGate.isEnabled(this, "online_game")) {
            return;
        }
        WindowInsetsHelper.enableEdgeToEdge(this);
        LayoutInflater layoutInflater = getLayoutInflater();
        View view = layoutInflater.inflate(R.layout.activity_invitation, null, false);
        // id always holds the view about to be looked up, so the exception at the end names the
        // first view that was missing.
        int id = R.id.accept;
        MaterialButton accept = (MaterialButton) ViewFinder.findChildViewById(view, R.id.accept);
        if (accept != null) {
            id = R.id.cancel;
            MaterialButton cancel = (MaterialButton) ViewFinder.findChildViewById(view, R.id.cancel);
            if (cancel != null) {
                id = R.id.content;
                LinearLayout content = (LinearLayout) ViewFinder.findChildViewById(view, R.id.content);
                if (content != null) {
                    id = R.id.description;
                    TextView description = (TextView) ViewFinder.findChildViewById(view, R.id.description);
                    if (description != null) {
                        id = R.id.guestName;
                        TextInputEditText guestName = (TextInputEditText) ViewFinder.findChildViewById(view, R.id.guestName);
                        if (guestName != null) {
                            id = R.id.guestNameContainer;
                            TextInputLayout guestNameContainer = (TextInputLayout) ViewFinder.findChildViewById(view, R.id.guestNameContainer);
                            if (guestNameContainer != null) {
                                id = R.id.progress;
                                LinearProgressIndicator progress = (LinearProgressIndicator) ViewFinder.findChildViewById(view,
                                        R.id.progress);
                                if (progress != null) {
                                    // The layout root is the scroll view itself; it is passed
                                    // twice to the binding constructor, as root and as scrollView.
                                    NestedScrollView scrollView = (NestedScrollView) view;
                                    binding = new ActivityInvitationBinding(scrollView, accept, cancel, content, description,
                                            guestName, guestNameContainer, progress, scrollView);
                                    setContentView(scrollView);
                                    ActivityInvitationBinding current = binding;
                                    NestedScrollView insetsTarget = (NestedScrollView) current.scrollView;
                                    WindowInsetsHelper.applyInsets((LinearLayout) current.content, insetsTarget);
                                    application = (GalveMexApplication) getApplication();
                                    repository = application.syncService;
                                    Uri uri = getIntent().getData();
                                    // Any other host, or an intent with no data, yields null. For
                                    // example, host "INVITE" with path "/abc" gives "abc", which
                                    // the next check then rejects.
                                    inviteToken = uri != null && "invite".equalsIgnoreCase(uri.getHost()) ? uri.getLastPathSegment() : null;
                                    // The null test comes first so matches is never called on
                                    // null. "abc" has 3 characters and fails the {16,128} length;
                                    // "AbCdEfGh12345678" has 16 allowed characters and passes.
                                    if (inviteToken == null || !inviteToken.matches("[A-Za-z0-9_-]{16,128}")) inviteToken = null;
                                    if (inviteToken == null) {
                                        // Duration 0 is Snackbar.LENGTH_LONG. Accept is disabled
                                        // right after, so the user cannot accept without a valid
                                        // token.
                                        Snackbar.make((NestedScrollView) binding.root,
                                                "\u0644\u06cc\u0646\u06a9 \u062f\u0639\u0648\u062a \u0645\u0639\u062a\u0628\u0631 \u0646\u06cc\u0633\u062a.",
                                                0).show();
                                        ((MaterialButton) binding.accept).setEnabled(false);
                                    }
                                    // Signed-in users get the guest-name field hidden and the
                                    // first fixed description; everyone else sees the field and
                                    // the second description.
                                    boolean loggedIn = application.themeStore.isSignedIn();
                                    ((TextInputLayout) binding.guestNameContainer).setVisibility(loggedIn ? View.GONE : View.VISIBLE);
                                    ((TextView) binding.description).setText(loggedIn
                                            ? "\u0628\u0627 \u062d\u0633\u0627\u0628 \u0641\u0639\u0644\u06cc \u0648\u0627\u0631\u062f \u0628\u0627\u0632\u06cc \u0645\u06cc\u200c\u0634\u0648\u06cc. \u0648\u0636\u0639\u06cc\u062a \u0628\u0627\u0632\u06cc \u0628\u0639\u062f \u0627\u0632 \u0642\u0637\u0639 \u0648 \u0648\u0635\u0644 \u0627\u06cc\u0646\u062a\u0631\u0646\u062a \u062f\u0648\u0628\u0627\u0631\u0647 \u0647\u0645\u06af\u0627\u0645 \u0645\u06cc\u200c\u0634\u0648\u062f."
                                            : "\u0628\u062f\u0648\u0646 \u062b\u0628\u062a\u200c\u0646\u0627\u0645 \u0648 \u0641\u0642\u0637 \u0628\u0627 \u06cc\u06a9 \u0646\u0627\u0645 \u0648\u0627\u0631\u062f \u0628\u0627\u0632\u06cc \u0634\u0648\u061b \u0628\u0631\u0627\u06cc \u0627\u06cc\u0646 \u062f\u0633\u062a\u06af\u0627\u0647 \u06cc\u06a9 \u0646\u0634\u0633\u062a \u0645\u0647\u0645\u0627\u0646 \u0627\u0645\u0646 \u0633\u0627\u062e\u062a\u0647 \u0645\u06cc\u200c\u0634\u0648\u062f.");
                                    ((MaterialButton) binding.accept).setOnClickListener(new InvitationClickListener(this, 0));
                                    ((MaterialButton) binding.cancel).setOnClickListener(new InvitationClickListener(this, 1));
                                    return;
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; for example, if guestName is absent, id was
        // set to R.id.guestName just before that lookup, so the message names it.
        String resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }
}

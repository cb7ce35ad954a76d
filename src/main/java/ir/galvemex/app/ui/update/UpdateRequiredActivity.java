/*
 * Blocking screen opened when the cached configuration marks an update as required. onCreate binds
 * the layout and registers a back-press callback and an update button listener. It then fills the
 * version and notes text from cached update info. Each resume sends a new configuration request
 * through the primary API with a ConfigFetchCallback bound to this activity.
 */
package ir.galvemex.app.ui.update;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import listeners.NavigationClickListener;

import layouts.ActivityUpdateRequiredBinding;

import com.google.android.material.button.MaterialButton;

import androidx.core.view.ViewCompat;

import base.BaseActivity;

import app.util.WindowInsetsHelper;
import app.util.ViewFinder;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import app.chess.ui.InitialPaddingListener;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;

import callbacks.BackPressCallback;
import callbacks.ConfigFetchCallback;

public final class UpdateRequiredActivity extends BaseActivity {
    public ActivityUpdateRequiredBinding binding;
    public GalveMexApplication app;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_update_required, null, false);
        // missingId follows the lookup in progress, so the exception names whichever of content,
        // notes, update or version was not found first.
        int missingId = R.id.content;
        LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.content);
        if (contentLayout != null) {
            missingId = R.id.notes;
            TextView notesView = (TextView) ViewFinder.findChildViewById(view, R.id.notes);
            if (notesView != null) {
                FrameLayout rootLayout = (FrameLayout) view;
                missingId = R.id.update;
                MaterialButton updateButton = (MaterialButton) ViewFinder.findChildViewById(view, R.id.update);
                if (updateButton != null) {
                    missingId = R.id.version;
                    TextView versionView = (TextView) ViewFinder.findChildViewById(view, R.id.version);
                    if (versionView != null) {
                        binding = new ActivityUpdateRequiredBinding(rootLayout, contentLayout, notesView, rootLayout, updateButton, versionView);
                        setContentView(rootLayout);
                        FrameLayout root = (FrameLayout) binding.root;
                        View content = (LinearLayout) binding.content;
                        // Keeps the content's own padding and adds the system bar insets on top of it
                        InitialPaddingListener insetsListener = new InitialPaddingListener(content, content.getPaddingStart(),
                                content.getPaddingTop(), content.getPaddingEnd(), content.getPaddingBottom());
                        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
                        ViewCompat.requestApplyInsets(root);
                        app = (GalveMexApplication) getApplication();

                        // An enabled callback tied to this activity's lifecycle gets back presses
                        // in place of the default handling.
                        getOnBackPressedDispatcher().addCallback(this, new BackPressCallback(true));
                        ((MaterialButton) binding.update).setOnClickListener(new NavigationClickListener(12, this));
                        bindUpdateInfo();
                        return;
                    }
                }
            }
        }
        // Reached only when one of the nested lookups returned null.
        String resourceName = view.getResources().getResourceName(missingId);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    @Override
    public final void onResume() {
        // A configuration request goes out on every resume, not only on the first start.
        super.onResume();
        ((GalveMexApi) app.syncService.primaryApi).appConfiguration().enqueue(new ConfigFetchCallback(this));
    }

    /**
     * Without update info the generic install prompt shows and the notes are cleared. With it, the
     * version line names the required version unless the name is null or blank, and null notes
     * become empty text.
     */
    public final void bindUpdateInfo() {
        ApiModels.AndroidUpdate update = app.storageManager.getUpdateInfo();
        if (update == null) {
            ((TextView) binding.version).setText("برای ادامه، آخرین نسخه کیش\u200cمات را نصب کنید.");
            ((TextView) binding.notes).setText("");
            return;
        }

        ((TextView) binding.version).setText(update.latestVersionName == null || update.latestVersionName.isBlank()
                ? "برای ادامه، آخرین نسخه کیش\u200cمات را نصب کنید."
                : "نسخه مورد نیاز: " + update.latestVersionName);
        ((TextView) binding.notes).setText(update.releaseNotes == null ? "" : update.releaseNotes);
    }
}

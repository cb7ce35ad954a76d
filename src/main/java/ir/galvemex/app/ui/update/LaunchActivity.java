/*
 * Startup screen that decides which screen the app opens first. On creation it checks whether the
 * cache loads a configuration. If it does, a configuration request is sent and the update check
 * runs at once on the cached data. If not, a timed splashTimeout is posted and a configuration
 * request is sent whose callback gets the navigate flag. checkForUpdate goes to the blocking
 * update screen, shows an optional update dialog, or falls through to openNextScreen.
 * openNextScreen follows a pending intent, then a deep link, then the main or sign-in screen. Once
 * navigating is set, both methods return without acting.
 */
package ir.galvemex.app.ui.update;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.core.view.ViewCompat;

import base.BaseActivity;

import com.google.android.material.dialog.MaterialAlertDialogBuilder;

import app.util.WindowInsetsHelper;
import app.util.ViewFinder;

import app.ui.handlers.ActionClickListener;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.R;
import app.chess.ui.InitialPaddingListener;
import app.config.AppConfigCache;
import ir.galvemex.app.data.api.GalveMexApi;
import ir.galvemex.app.data.model.ApiModels;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.game.InvitationActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.tournaments.TournamentPaymentResultActivity;

import java.util.List;

import callbacks.ConfigLoadCallback;

import ui.support.listeners.TaskRunnable;

import bindings.ActivityLaunchBinding;

import service.ServiceFactory;

public final class LaunchActivity extends BaseActivity {
    /**
     * Delay before splashTimeout runs when no cached configuration exists; 1_100 ms is 1.1
     * seconds.
     */
    private static final int SPLASH_TIMEOUT_MS = 1_100;
    public static final int NO_FLAGS = 0;

    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Posted only by fetchAppConfiguration when it must navigate, and removed in onDestroy.
     */
    public final TaskRunnable splashTimeout = new TaskRunnable(5, this);
    public ActivityLaunchBinding binding;
    public GalveMexApplication app;
    /**
     * Set just before a navigation starts; checkForUpdate and openNextScreen return early once it
     * is true, so repeated triggers start no second screen.
     */
    public boolean navigating;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowInsetsHelper.enableEdgeToEdge(this);
        View view = getLayoutInflater().inflate(R.layout.activity_launch, null, false);
        LinearLayout contentLayout = (LinearLayout) ViewFinder.findChildViewById(view, R.id.content);
        // The binding needs the content layout, so a missing view fails at once with the resource
        // name in the message.
        if (contentLayout == null) {
            String resourceName = view.getResources().getResourceName(R.id.content);
            throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
        }
        FrameLayout rootLayout = (FrameLayout) view;
        binding = new ActivityLaunchBinding(rootLayout, contentLayout, rootLayout);
        setContentView(rootLayout);
        FrameLayout root = (FrameLayout) binding.root;
        View content = (LinearLayout) binding.content;
        // Keeps the content's own padding and adds the system bar insets on top of it
        InitialPaddingListener insetsListener = new InitialPaddingListener(content, content.getPaddingStart(),
                content.getPaddingTop(), content.getPaddingEnd(), content.getPaddingBottom());
        ViewCompat.setOnApplyWindowInsetsListener(root, insetsListener);
        ViewCompat.requestApplyInsets(root);
        app = (GalveMexApplication) getApplication();
        AppConfigCache configCache = app.storageManager;
        boolean hasValidConfig;
        synchronized (configCache) {
            // Only the null check matters here: any configuration the cache loads counts as
            // present, whatever its contents.
            hasValidConfig = configCache.loadConfiguration() != null;
        }
        // With cached data the update decision runs at once and the fetch only refreshes the
        // cache; without it, the fetch is told to lead to navigation when it completes.
        if (hasValidConfig) {
            fetchAppConfiguration(false);
            checkForUpdate();
        } else {
            fetchAppConfiguration(true);
        }
    }

    @Override
    public final void onDestroy() {
        // Drops a pending splash timeout so it does not run after the activity is destroyed.
        handler.removeCallbacks(splashTimeout);
        super.onDestroy();
    }

    public final void fetchAppConfiguration(boolean navigateAfterFetch) {
        if (navigateAfterFetch) {
            // The timeout is scheduled only when this fetch is the one that must lead to
            // navigation.
            handler.postDelayed(splashTimeout, SPLASH_TIMEOUT_MS);
        }

        ((GalveMexApi) app.syncService.secondaryApi).appConfiguration().enqueue(new ConfigLoadCallback(this, navigateAfterFetch));
    }

    public final void checkForUpdate() {

        // Returns if a navigation already started or the activity is closing, so a late caller
        // opens no second screen or dialog.
        if (navigating || isFinishing()) {
            return;
        }

        // A required update replaces the whole task with the update screen; because the task is
        // cleared, back cannot return here.
        if (app.storageManager.isUpdateRequired()) {
            navigating = true;
            startActivity(new Intent(this, UpdateRequiredActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
            finish();
            return;
        }

        ApiModels.AndroidUpdate update = app.storageManager.getUpdateInfo();
        // No available update, or no update details to show, skips the dialog and goes straight
        // on.
        if (!app.storageManager.isUpdateAvailable() || update == null) {
            openNextScreen();
            return;
        }

        StringBuilder builder = new StringBuilder();
        // The message is a generic sentence when the version name is null or blank, otherwise one
        // naming the version. Trimmed release notes follow after a blank line when present. For
        // example, name 2.3 and notes " Fixes " give the version sentence, two newlines, then
        // "Fixes".
        if (update.latestVersionName == null || update.latestVersionName.isBlank()) {
            builder.append("نسخه جدید کیش\u200cمات آماده است.");
        } else {
            builder.append("نسخه " + update.latestVersionName + " آماده است.");
        }
        if (update.releaseNotes != null && !update.releaseNotes.isBlank()) {
            builder.append("\n\n" + update.releaseNotes.trim());
        }

        MaterialAlertDialogBuilder dialogBuilder = new MaterialAlertDialogBuilder(this)
                .setTitle("نسخه جدید موجود است");
        dialogBuilder.setMessage(builder.toString());
        // Not cancelable, so the user must press a button; the negative one continues to
        // openNextScreen.
        dialogBuilder.setCancelable(false);
        dialogBuilder.setNegativeButton("بعدا\u064b", (dialog, which) -> openNextScreen());
        dialogBuilder.setPositiveButton("به\u200cروزرسانی", new ActionClickListener(this, 3, update));
        dialogBuilder.show();

    }

    public final void openNextScreen() {
        if (navigating || isFinishing()) {
            return;
        }

        navigating = true;
        // A forwarded intent is followed only when it resolves to an activity in this package. Its
        // component is then pinned to that target and its URI grant flags are removed before it
        // starts.
        Intent pendingIntent = getIntent().getParcelableExtra("ir.galvemex.app.extra.AFTER_CONFIG_INTENT");
        if (pendingIntent != null) {
            ComponentName target = pendingIntent.resolveActivity(getPackageManager());
            if (target != null && getPackageName().equals(target.getPackageName())) {
                pendingIntent.setComponent(target);
                pendingIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                        | Intent.FLAG_GRANT_WRITE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
                        | Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
                startActivity(pendingIntent);
                finish();
                return;
            }
        }
        // Deep links are checked only when no forwarded intent was used.
        Uri data = getIntent().getData();
        if (data != null) {
            // Invitation token from either the app scheme or a web invite link
            String invitationToken;
            if ("galvemex".equalsIgnoreCase(data.getScheme()) && "invite".equalsIgnoreCase(data.getHost())) {
                invitationToken = data.getLastPathSegment();
            } else if ((!"https".equalsIgnoreCase(data.getScheme()) && !"http".equalsIgnoreCase(data.getScheme()))
                    || !Uri.parse(ServiceFactory.serverUrl()).getHost().equalsIgnoreCase(data.getHost())) {
                invitationToken = null;
            } else {
                List<String> pathSegments = data.getPathSegments();
                if (pathSegments.size() >= 3 && "Online".equalsIgnoreCase(pathSegments.get(0))
                        && "Invite".equalsIgnoreCase(pathSegments.get(1))) {
                    invitationToken = pathSegments.get(2);
                } else {
                    invitationToken = null;
                }
                if (invitationToken == null || invitationToken.isBlank()) {
                    invitationToken = data.getQueryParameter("token");
                }
            }
            // A token must be 16 to 128 letters, digits, underscores or hyphens; anything else is
            // dropped. A 10-character token, for example, falls through to the default screen.
            if (invitationToken == null || !invitationToken.matches("[A-Za-z0-9_-]{16,128}")) {
                invitationToken = null;
            }
            Intent launchIntent = null;
            if (invitationToken != null) {
                // The invitation screen always gets a rebuilt app-scheme URI, whichever link form
                // the token came from.
                launchIntent = new Intent(this, InvitationActivity.class).setData(Uri.parse("galvemex://invite/".concat(invitationToken)));
            } else if ("galvemex".equalsIgnoreCase(data.getScheme()) && "payment".equalsIgnoreCase(data.getHost())
                    && "/result".equalsIgnoreCase(data.getPath())) {
                launchIntent = new Intent(this, TournamentPaymentResultActivity.class).setData(data);
            }
            if (launchIntent != null) {
                startActivity(launchIntent);
                finish();
                return;
            }
        }

        // Default route: the main screen when signed in, the sign-in screen otherwise, each
        // starting a fresh task.
        Class<?> nextActivity = app.themeStore.isSignedIn() ? MainActivity.class : AuthActivity.class;
        startActivity(new Intent(this, nextActivity).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        finish();
    }
}

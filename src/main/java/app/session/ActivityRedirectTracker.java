/*
 * Lifecycle callbacks that remember the resumed activity and, while the redirecting flag is set,
 * turn the next resumed non-sign-in screen into a restart of the task. onActivityResumed captures
 * that screen's intent as pendingRedirect and posts resumePendingIntent to the main thread.
 * resumePendingIntent clears the flag, checks the target, and starts it (or MainActivity instead)
 * in a fresh task before finishing the caller. redirectToAuth and openHome also replace the whole
 * task.
 */
package app.session;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import base.BaseActivity;

import ir.galvemex.app.GalveMexApplication;
import ir.galvemex.app.ui.auth.AuthActivity;
import ir.galvemex.app.ui.auth.EmailAuthActivity;
import ir.galvemex.app.ui.main.MainActivity;
import ir.galvemex.app.ui.update.LaunchActivity;
import ir.galvemex.app.ui.update.UpdateRequiredActivity;

import app.startup.AppStartupTask;

import java.lang.ref.WeakReference;
import java.util.concurrent.atomic.AtomicBoolean;

public final class ActivityRedirectTracker implements Application.ActivityLifecycleCallbacks {
  public final GalveMexApplication application;
  public final SecureSessionStore sessionStore;
  public final Handler router;
  public final AtomicBoolean redirecting = new AtomicBoolean();
  public Intent pendingRedirect;
  public AppStartupTask startupTask;
  /**
   * Held weakly so the tracker does not keep a finished activity in memory.
   */
  public WeakReference<Activity> currentActivity = new WeakReference<>(null);

  public ActivityRedirectTracker(GalveMexApplication application, SecureSessionStore sessionStore) {
    this.application = application;
    this.sessionStore = sessionStore;
    router = new Handler(Looper.getMainLooper());
  }

  @Override
  public void onActivityCreated(Activity activity, Bundle savedInstanceState) {}

  @Override
  public void onActivityStarted(Activity activity) {}

  @Override
  public void onActivityResumed(Activity activity) {
    currentActivity = new WeakReference<>(activity);
    // Sign-in screens return early, so the flag stays set until a later screen resumes.
    if (!redirecting.get()
        || activity instanceof AuthActivity
        || activity instanceof EmailAuthActivity) return;
    // Only the first capture is kept. If the resumed screen is finishing, destroyed, or a launch
    // or update screen, nothing is captured and resumePendingIntent falls back to MainActivity.
    if (isRedirectable(activity) && pendingRedirect == null) pendingRedirect = buildRedirectIntent(activity);
    router.post(() -> resumePendingIntent((BaseActivity) activity));
  }

  @Override
  public void onActivityPaused(Activity activity) {
    // Cleared only if the paused instance is still the tracked one, since another activity may
    // already have been recorded in its place.
    if (currentActivity.get() == activity) currentActivity.clear();
  }

  @Override
  public void onActivityStopped(Activity activity) {}

  @Override
  public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}

  @Override
  public void onActivityDestroyed(Activity activity) {
    if (currentActivity.get() == activity) currentActivity.clear();
  }
  public static boolean isRedirectable(Activity activity) {
    return activity != null
        && !activity.isFinishing()
        && ((! activity.isDestroyed()) && (!(activity instanceof AuthActivity) && (!(activity instanceof EmailAuthActivity) && (!(activity instanceof LaunchActivity) && !(activity instanceof UpdateRequiredActivity) ))));
  }

  public static void redirectToAuth(Activity activity) {
    if (!activity.isFinishing() && !activity.isDestroyed()) {
      activity.startActivity(new Intent(activity, AuthActivity.class)
          .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
      activity.finish();
    }
  }

  /**
   * After sign-in: Main replaces the task; a screen left at session expiry is reopened from there
   * when Main resumes.
   */
  public void openHome(Activity activity) {
    activity.startActivity(new Intent(activity, MainActivity.class)
        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
    activity.finish();
  }

  public Intent buildRedirectIntent(Activity activity) {
    Intent source = activity.getIntent();
    Intent intent = source == null ? new Intent() : new Intent(source);
    ComponentName component = new ComponentName(application, activity.getClass());
    intent.setComponent(component);
    intent.setPackage(application.getPackageName());
    // Dropping the source's flags keeps them from mixing with the task flags that
    // resumePendingIntent adds.
    intent.setFlags(0);
    return intent;
  }

  /**
   * The pending intent and flag are reset before starting, so the resume caused by this start
   * returns early instead of redirecting again.
   */
  public void resumePendingIntent(BaseActivity activity) {
    Intent target = pendingRedirect;
    pendingRedirect = null;
    redirecting.set(false);
    ComponentName component = target == null ? null : target.getComponent();
    // A missing component, another package, or any sign-in, launch or update screen is replaced by
    // MainActivity.
    boolean unsafeTarget =
        component == null
            || !application.getPackageName().equals(component.getPackageName())
            || AuthActivity.class.getName().equals(component.getClassName())
            || EmailAuthActivity.class.getName().equals(component.getClassName())
            || LaunchActivity.class.getName().equals(component.getClassName())
            || UpdateRequiredActivity.class.getName().equals(component.getClassName());
    if (unsafeTarget) {
      target = new Intent(activity, MainActivity.class);
    }
    target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
    activity.startActivity(target);
    activity.finish();
  }
}

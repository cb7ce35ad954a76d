/*
 * A Runnable whose run() switches on type and casts target to the class that branch expects; any
 * type with no case of its own falls to the default branch and is passed to
 * PlaybackWorker.process, so its target must then be a PlaybackWorker. Most branches forward one
 * call, but a few hold real logic: countDown completes or fails a PendingTask, case 13 slides an
 * edge drawer into view, case 14 is a per-frame loop that steps spring animations and posts itself
 * again while any remain, and case 15 builds font metadata and reports success or failure to a
 * callback under the loader's lock.
 */
package app.audio;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Trace;
import android.view.Choreographer;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Toast;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleRegistry;
import androidx.lifecycle.ProcessLifecycleOwner;
import androidx.media3.ui.PlayerView;

import app.util.FontFiles;
import app.util.LoadCallback;
import app.util.MetadataParser;
import app.util.Tracing;

import app.activity.BaseActivity;
import app.activity.PendingRunnableHolder;
import app.activity.ReportTask;
import app.animation.FrameCallbackAdapter;
import app.animation.FrameScheduler;
import app.animation.MotionState;
import app.animation.PhysicsAnimation;
import app.animation.SpringModel;
import app.cache.CacheSource;
import app.collection.KeyValueMap;
import app.compat.ChoreographerHolder;
import app.drawer.DrawerLayoutParams;
import app.drawer.DrawerPeekCallback;
import app.emoji.FontMetadataLoader;
import app.engine.PlayerEngine;
import app.font.FontInfo;
import app.fragment.BaseFragment;
import app.fragment.FragmentStateHost;
import app.metadata.MetadataRepository;
import app.platform.ThreadHandler;
import app.playback.OperationCounter;
import app.playback.PlaybackLoop;
import app.playback.PlaybackWorker;
import app.player.ControlsVisibility;
import app.player.PlayerOverlay;
import app.player.ProgressUpdater;
import app.progress.ProgressEndListener;
import app.progress.ProgressIndicatorView;
import app.queue.TaskQueue;
import app.render.SurfaceController;
import app.surface.SurfaceState;
import app.task.PendingTask;
import app.trace.TraceMethods;
import app.typeface.TypefaceLoader;

import java.lang.reflect.Method;
import java.nio.MappedByteBuffer;
import java.util.ArrayList;

/**
 * The library kinds of TaskRunnable (media3 playback and UI, ProcessLifecycleOwner, androidx.activity
 * and fragment, DrawerLayout, dynamicanimation springs, emoji2 font loading), moved out of the app
 * class. They are copies of library internals that no public API offers, so this file stays out
 * of the build.
 */
public final class TaskRunnableLibraryCopy implements Runnable {

    /**
     * Chooses the branch in run(); the constructor does not check it against the type of target.
     */
    public final int type;
    public final Object target;

    public TaskRunnableLibraryCopy(int type, Object target) {
        this.type = type;
        this.target = target;
    }

    /** Decrements the pending count of the task and completes or fails it when it runs out. */
    private final void countDown() {
        // Runs under task.lock and does nothing once the task is cancelled. With pendingCount 2,
        // the first call leaves 1 and returns, the second reaches 0 and calls complete(), and a
        // third would reach -1 and store an IllegalStateException as the failure instead of
        // completing.
        PendingTask task = (PendingTask) this.target;
        synchronized (task.lock) {
            if (!task.cancelled) {
                long remaining = task.pendingCount -= 1L;
                if (remaining > 0L) {
                    return;
                }
                if (remaining < 0L) {
                    IllegalStateException error = new IllegalStateException();
                    // Java monitors are reentrant, so taking task.lock again while already holding
                    // it does not block.
                    synchronized (task.lock) {
                        task.failure = error;
                    }
                    return;
                }
                task.complete();
                return;
            }
        }
    }

    @Override
    public void run() {
        switch (type) {
            case 0: ((HdmiAudioMonitor) target).refresh(); break;
            case 1: {
            ThreadHandler handler = (ThreadHandler) target;
            // Only sends the event when run on the handler's own thread; from any other thread
            // this case does nothing.
            if (Thread.currentThread() == handler.thread) {
                handler.sendEvent(-1, new ConfigurationDispatcher(2));
            }
            break;
        }
            case 2: {
            StreamState state = (StreamState) target;
            // Once elapsedUs reaches 300000, the session is flagged and the count goes back to
            // zero, so the next flag needs another full 300000 to build up.
            if (state.elapsedUs >= 300000L) {
                ((SessionState) state.sessionHolder.session).restoreRequested = true;
                state.elapsedUs = 0L;
            }
            break;
        }
            case 4: {
            ProcessLifecycleOwner owner = (ProcessLifecycleOwner) target;
            LifecycleRegistry registry = owner.registry;
            // ON_PAUSE is sent only when no resumed count remains, and ON_STOP also needs
            // pauseSent, so a stop follows a pause that has already been sent.
            if (owner.resumedCounter == 0) {
                owner.pauseSent = true;
                registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
            }
            if (owner.startedCounter == 0 && owner.pauseSent) {
                registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
                owner.stopSent = true;
            }
            break;
        }
            case 5: ((ControlsVisibility) target).apply(false); break;
            case 6: ((ProgressUpdater) target).updateProgress(); break;
            case 7: ((PlayerView) target).invalidate(); break;
            case 8: ((BaseActivity) target).invalidateOptionsMenu(); break;
            case 9: {
            PendingRunnableHolder holder = (PendingRunnableHolder) target;
            Runnable pending = holder.pendingRunnable;
            // The pending runnable runs before the field is cleared; if it throws, the field keeps
            // the runnable.
            if (pending != null) {
                pending.run();
                holder.pendingRunnable = null;
            }
            break;
        }
            case 10: ReportTask.execute((ReportTask) target); break;
            case 11: ((AudioOutput) target).update(); break;
            case 12: ((DrawerLayout) target).closeDrawers(false); break;
            case 13: {
            DrawerPeekCallback callback = (DrawerPeekCallback) target;
            DrawerLayout drawerLayout = callback.drawerLayout;
            int edgeSize = callback.dragHelper.edgeSize;
            int gravity = callback.gravity;
            // Gravity 3 is the left edge and 5 the right, matching Android's Gravity.LEFT and
            // Gravity.RIGHT values.
            boolean leftEdge = gravity == 3;
            View drawer;
            int childLeft;
            if (leftEdge) {
                drawer = drawerLayout.findDrawerWithGravity(3);
                // The left drawer's target left is minus its width plus the edge size, so only
                // edgeSize pixels show; a width of 300 and edgeSize 20 give -280.
                childLeft = (drawer != null ? -drawer.getWidth() : 0) + edgeSize;
            } else {
                drawer = drawerLayout.findDrawerWithGravity(5);
                // For the right edge the target is the layout width minus the edge size, for
                // example 1080 minus 20 gives 1060.
                childLeft = drawerLayout.getWidth() - edgeSize;
            }
            // Peek only if the drawer would become more visible and is not locked
            if (drawer != null && (leftEdge && drawer.getLeft() < childLeft || !leftEdge && drawer.getLeft() > childLeft)
                    && drawerLayout.getDrawerLockMode(drawer) == 0) {
                DrawerLayoutParams layoutParams = (DrawerLayoutParams) drawer.getLayoutParams();
                callback.dragHelper.smoothSlideViewTo(drawer, childLeft, drawer.getTop());
                // Marks the drawer as peeking before the redraw, so the layout can tell a peek
                // apart from a full open.
                layoutParams.peeking = true;
                drawerLayout.invalidate();
                // Closes the drawer on the opposite edge, so only one drawer is moving into view.
                View otherDrawer = drawerLayout.findDrawerWithGravity(gravity == 3 ? 5 : 3);
                if (otherDrawer != null) {
                    drawerLayout.closeDrawer(otherDrawer, true);
                }
                if (!drawerLayout.mChildrenCanceledTouch) {
                    long uptimeMillis = SystemClock.uptimeMillis();
                    // Action 3 is MotionEvent.ACTION_CANCEL; it goes once to each child so
                    // gestures they started stop, and the flag stops it being sent again.
                    MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                    int childCount = drawerLayout.getChildCount();
                    for (int n = 0; n < childCount; n++) {
                        drawerLayout.getChildAt(n).dispatchTouchEvent(cancelEvent);
                    }
                    cancelEvent.recycle();
                    drawerLayout.mChildrenCanceledTouch = true;
                }
            }
            break;
        }
            case 14: {
            // The scheduler is reached through the target's owner rather than the target itself.
            FrameScheduler scheduler = (FrameScheduler) ((FrameScheduler) target).owner.scheduler;
            long frameTime = SystemClock.uptimeMillis();
            ArrayList animations = scheduler.animations;
            long currentTime = SystemClock.uptimeMillis();
            // Finished animations are set to null rather than removed, so indices stay valid
            // during this loop; the list is compacted afterwards when listDirty is set.
            for (int i = 0; i < animations.size(); i++) {
                PhysicsAnimation animation = (PhysicsAnimation) animations.get(i);
                if (animation != null) {
                    KeyValueMap delayedStartTimes = scheduler.delayedStartTimes;
                    Long startTime = (Long) delayedStartTimes.get(animation);
                    if (startTime != null) {
                        // A delayed animation waits while its start time is at or after the
                        // current time; once that time has passed, its entry is removed and it is
                        // stepped like the others.
                        if (startTime >= currentTime) {
                            continue;
                        }
                        delayedStartTimes.remove(animation);
                    }
                    long lastFrameTime = animation.lastFrameTime;
                    // On the first frame only the time is recorded and the current value pushed to
                    // the property; stepping starts on the next frame.
                    if (lastFrameTime == 0L) {
                        animation.lastFrameTime = frameTime;
                        animation.setPropertyValue(animation.value);
                    } else {
                        animation.lastFrameTime = frameTime;
                        float durationScale = PhysicsAnimation.getScheduler().durationScale;
                        // A duration scale of 0 makes deltaT the largest int, so the spring jumps
                        // straight to its end; otherwise a 16 ms frame at scale 0.5 becomes 32 ms
                        // of simulated time.
                        long deltaT = durationScale == 0.0F ? 2147483647L
                                : (long) ((frameTime - lastFrameTime) / durationScale);
                        boolean finished;
                        // An end request jumps to the final position, applying any pending
                        // position first, and zeroes the velocity.
                        if (animation.endRequested) {
                            float pendingPosition = animation.pendingPosition;
                            if (pendingPosition != Float.MAX_VALUE) {
                                animation.spring.finalPosition = pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                            }
                            animation.value = (float) animation.spring.finalPosition;
                            animation.velocity = 0.0F;
                            animation.endRequested = false;
                            finished = true;
                        } else {
                            if (animation.pendingPosition != Float.MAX_VALUE) {
                                // Advance half a frame towards the old target, then half towards the new one
                                SpringModel spring = animation.spring;
                                double value = animation.value;
                                float velocity = animation.velocity;
                                // Integer halving drops an odd millisecond: a deltaT of 17 gives
                                // two steps of 8.
                                long halfDeltaT = deltaT / 2L;
                                MotionState halfState = spring.updateValues(value, velocity, halfDeltaT);
                                SpringModel newSpring = animation.spring;
                                newSpring.finalPosition = animation.pendingPosition;
                                animation.pendingPosition = Float.MAX_VALUE;
                                MotionState fullState = newSpring.updateValues(halfState.value, halfState.velocity, halfDeltaT);
                                animation.value = fullState.value;
                                animation.velocity = fullState.velocity;
                            } else {
                                MotionState state = animation.spring.updateValues(animation.value, animation.velocity, deltaT);
                                animation.value = state.value;
                                animation.velocity = state.velocity;
                            }
                            // Keeps the value within the finite float range before the rest test.
                            animation.value = Math.max(animation.value, -3.4028235E38F);
                            animation.value = Math.min(animation.value, Float.MAX_VALUE);
                            float value = animation.value;
                            float velocity = animation.velocity;
                            SpringModel spring = animation.spring;
                            // The spring counts as finished only when both velocity and distance
                            // to the final position are under their thresholds; the value then
                            // snaps to the final position. A NaN value or velocity fails both
                            // comparisons and counts as not finished.
                            if (!(Math.abs(velocity) < spring.velocityThreshold)
                                    || !(Math.abs(value - (float) spring.finalPosition) < spring.valueThreshold)) {
                                finished = false;
                            } else {
                                animation.value = (float) animation.spring.finalPosition;
                                animation.velocity = 0.0F;
                                finished = true;
                            }
                        }
                        animation.value = Math.min(animation.value, Float.MAX_VALUE);
                        animation.value = Math.max(animation.value, -3.4028235E38F);
                        animation.setPropertyValue(animation.value);
                        if (finished) {
                            ArrayList endListeners = animation.endListeners;
                            // A finished animation stops running, loses any delayed start, frees
                            // its slot in the list and resets its frame time and start flag, so a
                            // later start begins again from the first-frame case.
                            animation.running = false;
                            FrameScheduler animationScheduler = PhysicsAnimation.getScheduler();
                            animationScheduler.delayedStartTimes.remove(animation);
                            ArrayList scheduled = animationScheduler.animations;
                            int indexOf = scheduled.indexOf(animation);
                            if (indexOf >= 0) {
                                scheduled.set(indexOf, null);
                                animationScheduler.listDirty = true;
                            }
                            animation.lastFrameTime = 0L;
                            animation.startValueSet = false;
                            for (int j = 0; j < endListeners.size(); j++) {
                                if (endListeners.get(j) != null) {
                                    ProgressIndicatorView indicator = ((ProgressEndListener) endListeners.get(j)).indicator;
                                    // Only acts when the progress drawable is at level 10000, the
                                    // highest Drawable level.
                                    if (indicator.getProgressDrawable() != null
                                            && indicator.getProgressDrawable().getLevel() == 10000) {
                                        Runnable hideRunnable = indicator.hideRunnable;
                                        // Visibility 0 is View.VISIBLE. A hidden indicator only
                                        // has its pending show cancelled; a visible one hides now
                                        // if shown long enough, or after the rest, for example 500
                                        // ms minimum and 200 ms shown gives a 300 ms delay.
                                        if (indicator.getVisibility() != 0) {
                                            indicator.removeCallbacks(indicator.showRunnable);
                                        } else {
                                            indicator.removeCallbacks(hideRunnable);
                                            long shownFor = SystemClock.uptimeMillis() - indicator.showStartTime;
                                            long minShowTime = indicator.minShowTimeMs;
                                            if (shownFor >= minShowTime) {
                                                hideRunnable.run();
                                            } else {
                                                indicator.postDelayed(hideRunnable, minShowTime - shownFor);
                                            }
                                        }
                                    }
                                }
                            }
                            // Walks backwards so removing null listeners does not shift indices
                            // not yet checked.
                            for (int j = endListeners.size() - 1; j >= 0; j--) {
                                if (endListeners.get(j) == null) {
                                    endListeners.remove(j);
                                }
                            }
                        }
                    }
                }
            }
            if (scheduler.listDirty) {
                // Compacts the list backwards for the same reason, removing the slots nulled by
                // finished animations.
                for (int j = animations.size() - 1; j >= 0; j--) {
                    if (animations.get(j) == null) {
                        animations.remove(j);
                    }
                }
                // When no animations remain on API 33 and above, the scale helper is unregistered.
                if (animations.size() == 0 && Build.VERSION.SDK_INT >= 33) {
                    scheduler.durationScaleHelper.unregister();
                }
                scheduler.listDirty = false;
            }
            // Posts the next frame only while animations remain, so the loop stops once the list
            // is empty.
            if (animations.size() > 0) {
                ChoreographerHolder frameProvider = scheduler.frameProvider;
                TaskRunnableLibraryCopy frameRunnable = scheduler.frameRunnable;
                ((Choreographer) frameProvider.choreographer).postFrameCallback(new FrameCallbackAdapter(frameRunnable));
            }
            break;
        }
            case 15: {
            FontMetadataLoader loader = (FontMetadataLoader) target;
            Object lock = loader.lock;
            synchronized (lock) {
                // Without a callback there is nothing to report to, so loading is skipped.
                if (loader.callback == null) {
                    return;
                }
            }
            try {
                FontInfo font = loader.fetchFont();
                int resultCode = font.resultCode;
                if (resultCode == 2) {
                    Object fontLock = loader.lock;
                    synchronized (fontLock) {
                    }
                }
                // Any non-zero result code throws, and the outer catch reports it through
                // onFailed.
                if (resultCode != 0) {
                    throw new RuntimeException("fetchFonts result is not OK. (" + resultCode + ")");
                }
                MetadataRepository repository;
                try {
                    Method traceMethod = TraceMethods.isEnabledMethod;
                    Trace.beginSection("EmojiCompat.FontRequestEmojiCompatConfig.buildTypeface");
                    Context context = loader.context;
                    FontInfo[] fonts = new FontInfo[]{font};
                    Tracing.beginSection("TypefaceCompat.createFromFontInfo");
                    Typeface typeface;
                    try {
                        typeface = TypefaceLoader.impl.createFromFontInfo(context, fonts, 0);
                    } finally {
                        Trace.endSection();
                    }
                    MappedByteBuffer buffer = FontFiles.map(loader.context, font.uri);
                    // A missing buffer or typeface is turned into a RuntimeException and reported
                    // through onFailed.
                    if (buffer == null || typeface == null) {
                        throw new RuntimeException("Unable to open file.");
                    }
                    try {
                        Trace.beginSection("EmojiCompat.MetadataRepo.create");
                        repository = new MetadataRepository(typeface, MetadataParser.parse(buffer));
                    } catch (Throwable createError) {
                        Method createTraceMethod = TraceMethods.isEnabledMethod;
                        Trace.endSection();
                        throw createError;
                    }
                    // On the success path each section is ended here; the catch blocks end a
                    // section before rethrowing, so errors also close what they opened.
                    Trace.endSection();
                } catch (Throwable buildError) {
                    Method buildTraceMethod = TraceMethods.isEnabledMethod;
                    Trace.endSection();
                    throw buildError;
                }
                Trace.endSection();
                // The callback is read again under the lock, so a callback cleared during loading
                // gets nothing.
                synchronized (loader.lock) {
                    LoadCallback callback = loader.callback;
                    if (callback != null) {
                        callback.onLoaded(repository);
                    }
                }
                // cleanUp sits inside the try, as does onLoaded, so if either throws, the catch
                // calls onFailed and cleanUp runs again.
                loader.cleanUp();
            } catch (Throwable error) {
                synchronized (loader.lock) {
                    LoadCallback callback = loader.callback;
                    if (callback != null) {
                        callback.onFailed(error);
                    }
                }
                loader.cleanUp();
            }
            return;
        }
            case 16: countDown(); break;
            case 18: {
            MetadataRepository repository = (MetadataRepository) target;
            CacheSource source = (CacheSource) repository.source;
            ((TaskQueue) source).enqueue(new MultiActionCallbackLibraryCopy(12, repository));
            break;
        }
            case 22: {
            BaseFragment fragment = (BaseFragment) target;
            FragmentStateHost childHost = fragment.childHost;
            Bundle bundle = fragment.savedState;
            // Saved state is restored once and then dropped, so a second run has nothing to
            // restore.
            childHost.controller.restoreState(bundle);
            fragment.savedState = null;
            break;
        }
            case 23: ((PlayerOverlay) target).refresh(true); break;
            case 24: {
            SurfaceController controller = (SurfaceController) target;
            // The engine message is sent only when enabled, on API 32 and above, with a ready
            // surface state and a listener present.
            if (controller.config.enabled && Build.VERSION.SDK_INT >= 32) {
                SurfaceState surfaceState = controller.surfaceState;
                if (surfaceState != null && surfaceState.ready) {
                    PlayerEngine engine = (PlayerEngine) controller.listener;
                    if (engine != null) {
                        engine.handler.obtainMessage(10, null).sendToTarget();
                    }
                }
            }
            break;
        }
            case 27: ((PlaybackLoop) target).listener.onStateChanged(); break;
            case 28: ((OperationCounter) target).pending--; break;
            // Every type with no case above, including 3, 17 and 19 to 21, lands here.
            default: PlaybackWorker.process((PlaybackWorker) target); break;
        }
    }
}

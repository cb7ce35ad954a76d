/*
 * Runs one of many posted actions, chosen by an integer kind, against a single target object that
 * each branch casts to the type it expects. An instance gets its kind and target from the first
 * constructor, or a callback from the second, which fixes kind 20. Most branches do one step and
 * return: swallowing two known framework errors, fading an animator out, showing the keyboard,
 * timing out a pending call or forcing a wake lock release. Kind 3 loops until its queue is empty,
 * and kind 23 posts itself again on each animation frame until scrolling stops.
 */
package app.ui.listeners;

import android.animation.ValueAnimator;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.SearchView$SearchAutoComplete;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import c.l_2;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.textfield.TextInputLayout;

import app.util.e7_2;

import j4.m_2;

import java.io.IOException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Level;

import k1.j0_2;
import k1.n_2;
import k1.u_2;

import app.media.mp4.s_2;

import n.t1_2;

import r5.t_2;

/**
 * The library kinds of CoachGameRunnable (androidx fragment, appcompat and recyclerview internals,
 * OkHttp's task runner, Play services RPC, wake lock and task internals, Material internals), moved
 * out of the app class. They are copies of library internals that no public API offers, so this
 * file stays out of the build.
 */
public final class CoachGameRunnableLibraryCopy implements Runnable {
    /**
     * Selects the switch branch in run and never changes after construction, so one instance
     * always does the same job.
     */
    public final int type;
    /**
     * Each branch casts this to its own type, so pairing a kind with a target of another type
     * fails with ClassCastException only when run is called.
     */
    public final Object target;
    public CoachGameRunnableLibraryCopy(int t, Object o){ type=t; target=o; }
    @Override public final void run(){
        switch(type){
        case 1:
            // Known framework errors from a saved or detached state are swallowed.
            try {
                l_2.F((l_2) target);
            } catch (IllegalStateException ex) {
                // Only these two exact messages are swallowed. Any other IllegalStateException or
                // NullPointerException rethrows, and so does one with a null message, because
                // TextUtils.equals compares it against a non-null string.
                if (!TextUtils.equals(ex.getMessage(), "Can not perform this action after onSaveInstanceState")) {
                    throw ex;
                }
            } catch (NullPointerException ex2) {
                String actualExceptionMessage = ex2.getMessage();
                if (!TextUtils.equals(actualExceptionMessage,
                        "Attempt to invoke virtual method 'android.os.Handler android.app.FragmentHostCallback.getHandler()' on a null object reference")) {
                    throw ex2;
                }
            }
            break;
        case 3:
            // Runs ready tasks until none is left; a failing task hands this runnable back to the executor.
            while (true) {
                ee.d_2 taskQueue = (ee.d_2) target;
                ee.a task;
                // The queue's lock is held only while taking the next task, so the task itself
                // runs without it.
                synchronized (taskQueue) {
                    task = taskQueue.c();
                }
                // An empty queue is the only normal way out of the loop; the other exit is a
                // rethrown failure.
                if (task == null) {
                    return;
                }
                ee.c_2 scheduler = task.c;
                ee.d_2 taskQueue2 = (ee.d_2) target;
                // Timing is taken only when FINE logging is on; otherwise start stays -1 and is
                // never logged.
                boolean logAndExecute = ee.d_2.j.isLoggable(Level.FINE);
                long start;
                if (logAndExecute) {
                    start = System.nanoTime();
                    e7_2.a(task, scheduler, "starting");
                } else {
                    start = -1L;
                }
                try {
                    ee.d_2.a(taskQueue2, task);
                } catch (Throwable e) {
                    try {
                        ((ThreadPoolExecutor) taskQueue2.a.o).execute(this);
                        throw e;
                    } finally {
                        if (logAndExecute) {
                            long elapsed = System.nanoTime() - start;
                            e7_2.a(task, scheduler, "failed a run in " + e7_2.b(elapsed));
                        }
                    }
                }
                if (logAndExecute) {
                    // After a successful run this is logged and the loop asks the queue for the
                    // next task.
                    e7_2.a(task, scheduler, "finished run in " + e7_2.b(System.nanoTime() - start));
                }
            }
        case 4:
                {
                    m_2 fader = (m_2) target;
                    ValueAnimator valueAnimator = fader.z;
                    int state = fader.A;
                    // In state 1 the running animator is cancelled first; state 2 goes straight to
                    // the fade; any other state returns unchanged. Because the state is set to 3
                    // here, a second run finds state 3 and does nothing.
                    if (state == 1) {
                        valueAnimator.cancel();
                    } else if (state != 2) {
                        return;
                    }
                    fader.A = 3;
                    // The fade starts from the current animated value rather than from a fixed
                    // one. For example, in state 2 at 0.8 the animator runs from 0.8 to 0 over 500
                    // ms.
                    valueAnimator.setFloatValues(((Float) valueAnimator.getAnimatedValue()).floatValue(), 0.0f);
                    valueAnimator.setDuration(500L);
                    valueAnimator.start();
                }
                break;
        case 5:
                {
                    ((StaggeredGridLayoutManager) target).D0();
                }
                break;
        case 6:
                {
                    n_2 dialogOwner = (n_2) target;
                    dialogOwner.l0.onDismiss(dialogOwner.t0);
                }
                break;
        case 7:
                {
                    u_2 fragment = (u_2) target;
                    if (fragment.V != null) {
                        fragment.F();
                    }
                }
                break;
        case 8:
                {
                    ((j0_2) target).x(true);
                }
                break;
        case 9:
                {
                    ((m2.m_2) target).d();
                }
                break;
        case 10:
                {
                    t1_2 listView = (t1_2) target;
                    listView.y = null;
                    listView.drawableStateChanged();
                }
                break;
        case 11:
                {
                    SearchView$SearchAutoComplete searchView$SearchAutoComplete = (SearchView$SearchAutoComplete) target;
                    // The flag makes the keyboard request one-shot: it is shown once, then the
                    // flag is cleared so later runs do nothing until it is set again.
                    if (searchView$SearchAutoComplete.s) {
                        ((InputMethodManager) searchView$SearchAutoComplete.getContext().getSystemService("input_method")).showSoftInput(searchView$SearchAutoComplete, 0);
                        searchView$SearchAutoComplete.s = false;
                    }
                }
                break;
        case 12:
                {
                    ActionMenuView actionMenuView = ((Toolbar) target).n_3;
                    // Each link is null-checked, so a toolbar without a menu view, or a menu view
                    // without a presenter, makes this a no-op.
                    if (actionMenuView != null) {
                        n.l_2 presenter = actionMenuView.G;
                        if (presenter != null) {
                            presenter.n();
                        }
                    }
                }
                break;
        case 14:
            {
                p6.j_2 pendingCall = (p6.j_2) target;
                // The pending call is failed with an IOException whose message is TIMEOUT, and the
                // warning is logged only when c returns true.
                if (pendingCall.c(new IOException("TIMEOUT"))) {
                    Log.w("Rpc", "No response");
                }
            }
            break;
        case 15:
                {
                    o6.a wakeLock = (o6.a) target;
                    synchronized (wakeLock.a_2) {
                        // The check, the release and the recheck all happen under the same lock.
                        // If the lock is still held after d(), c is set to 1 and e() runs.
                        if (wakeLock.b()) {
                            Log.e("WakeLock", String.valueOf(wakeLock.j).concat(" ** IS FORCE-RELEASED ON TIMEOUT **"));
                            wakeLock.d();
                            if (wakeLock.b()) {
                                wakeLock.c = 1;
                                wakeLock.e();
                            }
                        }
                    }
                }
                break;
        case 16:
                {
                    p6.m_2 source = (p6.m_2) target;
                    // The listener field is read and called while holding the same lock, so it
                    // cannot be replaced between the null check and the call by code that also
                    // locks it.
                    synchronized (source.p) {
                        p6.d_2 listener = (p6.d_2) source.q;
                        if (listener != null) {
                            listener.n();
                        }
                    }
                }
                break;
        case 18:
                {
                    ((r5.k_2) target).b();
                }
                break;
        case 19:
                {
                    r5.k_2 apiClient = (r5.k_2) ((s_2) target).o;
                    String concat = apiClient.c.getClass().getName().concat(" disconnecting because it was signed out.");
                    q5.c_2 client = apiClient.c;
                    ((s5.c_2) client).e(concat);
                }
                break;
        case 20:
            // This is the kind set by the second constructor; the callback's i field receives a
            // result built with code 4 and two nulls.
            p5.a result = new p5.a(4, null, null);
            ((t_2) target).i.b(result);
            break;
        case 23:
                {
                    t0.d_2 scrollHelper = (t0.d_2) target;
                    t1_2 listView = scrollHelper.p;
                    t0.a scroller = scrollHelper.n;
                    // B gates every frame. On the first frame z is set; it resets the start and
                    // last-frame times to now, clears the end time to -1 and sets h to 0.5.
                    if (scrollHelper.B) {
                        if (scrollHelper.z) {
                            scrollHelper.z = false;
                            long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
                            scroller.e = currentAnimationTimeMillis;
                            scroller.g = -1L;
                            scroller.f = currentAnimationTimeMillis;
                            scroller.h = 0.5f;
                        }
                        // Scrolling goes on while no end time is set, or the clock is within i of
                        // it, and e() returns true; otherwise B is cleared and nothing is posted
                        // again.
                        if ((scroller.g <= 0 || AnimationUtils.currentAnimationTimeMillis() <= scroller.g + scroller.i) && scrollHelper.e()) {
                            if (scrollHelper.A) {
                                scrollHelper.A = false;
                                long uptimeMillis = SystemClock.uptimeMillis();
                                // A cancel event, action 3, is sent to the list once, guarded by
                                // A, to end the list's own touch handling.
                                MotionEvent cancelEvent = MotionEvent.obtain(uptimeMillis, uptimeMillis, 3, 0.0f, 0.0f, 0);
                                listView.onTouchEvent(cancelEvent);
                                cancelEvent.recycle();
                            }
                            // f is zero only if the scroller's timing was never started, so no
                            // time delta can be computed.
                            if (scroller.f == 0) {
                                throw new RuntimeException("Cannot compute scroll delta before calling start()");
                            }
                            long currentAnimationTimeMillis2 = AnimationUtils.currentAnimationTimeMillis();
                            float value = scroller.a(currentAnimationTimeMillis2);
                            long elapsed = currentAnimationTimeMillis2 - scroller.f;
                            scroller.f = currentAnimationTimeMillis2;
                            // factor is 4v − 4v², which is 0 at v = 0 and v = 1 and peaks at 1
                            // when v = 0.5. For example, v = 0.25 gives 0.75, and with 16 ms
                            // elapsed and d = 2, delta = (int)(16 × 0.75 × 2) = 24.
                            float factor = (value * 4.0f) + ((-4.0f) * value * value);
                            int delta = (int) (elapsed * factor * scroller.d);
                            scrollHelper.D.scrollListBy(delta);
                            // Posting itself again drives the next frame, so the loop ends only
                            // through the else branch below.
                            listView.postOnAnimation(this);
                        } else {
                            scrollHelper.B = false;
                        }
                    }
                }
                break;
        case 24:
            {
                View t = ((TextInputLayout) target).p.t;
                // The end-icon view is clicked, then jumpDrawablesToCurrentState skips the
                // drawables' state-change animations.
                t.performClick();
                t.jumpDrawablesToCurrentState();
            }
            break;
        case 25:
                {
                    r5.u_2 tracker = (r5.u_2) target;
                    // c is cleared first. Then, while the drag helper's g() returns true, b is
                    // called again with the stored value; otherwise, when c0 equals 2, that value
                    // is passed to L.
                    tracker.c = false;
                    w0.f_2 dragHelper = ((BottomSheetBehavior) tracker.e).d0;
                    if (dragHelper != null && dragHelper.g()) {
                        tracker.b(tracker.b);
                    } else if (((BottomSheetBehavior) tracker.e).c0 == 2) {
                        ((BottomSheetBehavior) tracker.e).L(tracker.b);
                    }
                }
                break;
        // Every kind without its own case, including 0, 2, 13, 17, 21 and 22, lands here. The
        // target must then be a w0.f_2, and o(0) is called on it.
        default:
            ((w0.f_2)target).o(0);
        }
    }

    /**
     * The type is fixed to 20, so running this instance always delivers the code-4 result to the
     * given callback.
     */
    public CoachGameRunnableLibraryCopy(t_2 callback) {
        type = 20;
        target = callback;
    }
}

/*
 * Runs one of many unrelated posted actions on the object it was built with: kind picks a switch
 * branch, which casts target to the type that branch expects and then works only on that object's
 * own fields and methods. The instance holds no state beyond these two final fields, so one object
 * can be posted and run more than once. Branches 12, 15 and 19 lock on objects inside the target
 * before touching data that other threads share. Kinds without a case, such as 2, 4 and 5, fall to
 * the default branch.
 */
package ui.support.listeners;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.SurfaceTexture;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import androidx.core.widget.NestedScrollView;

import be.a0_2;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.carousel.CarouselLayoutManager;
import com.google.android.material.sidesheet.SideSheetBehavior;
import com.journeyapps.barcodescanner.BarcodeView;

import f4.j_2;

import app.util.pb_2;
import app.util.rb_2;

import ir.galvemex.app.ui.support.SupportActivity;
import ir.galvemex.app.ui.tournaments.OnlineTournamentDetailsActivity;
import ir.galvemex.app.ui.update.LaunchActivity;

import java.util.ArrayDeque;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

import app.game.matchmaking.OnlineGameListener;

import o3.k_2;

import q2.l_2;

import r5.u_2;

import u1.c0_2;
import u1.d0_2;
import u1.q_2;

import y1.e0_2;
import y1.i;
import y1.s_2;
import y1.x_2;
import y1.z0_2;
/**
 * The library kinds of ui.support.listeners.TaskRunnable (media3 surfaces, audio sessions, network
 * type and bandwidth, playback analytics; Material side sheet, carousel and end icons; zxing
 * BarcodeView; firebase-messaging; androidx internals), moved out of the app class. They are
 * copies of library internals that no public API offers, so this file stays out of the build.
 */
// Runs one of several small posted tasks, chosen by kind.
public final class TaskRunnableLibraryCopy implements Runnable {

    /**
     * Picks the switch branch in run; it must match the real type of target, or that branch's cast
     * throws ClassCastException.
     */
    public final int kind;
    public final Object target;

    public TaskRunnableLibraryCopy(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Each case ends in break; a break inside a synchronized block or try leaves the whole switch
     * and releases the lock on the way out.
     */
    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // Owners get X(null) while the surface is still unreleased, and only when a
                // surface exists; the texture is released before the surface.
                l_2 holder = (l_2) target;
                Surface surface = holder.u;

                if (surface != null) {
                    for (s_2 owner : (CopyOnWriteArrayList<s_2>) holder.n) {
                        owner.n.X(null);
                    }
                }

                SurfaceTexture texture = holder.t;
                if (texture != null) texture.release();

                if (surface != null) surface.release();

                // Clearing both fields makes a second run a no-op, since both null checks then
                // fail and nothing is released twice.
                holder.t = null;
                holder.u = null;
                break;
            }
            case 3: {
                u_2 helper = (u_2) target;
                // Clears c first; then, when the drag helper exists and its g() holds, helper.b is
                // passed back to helper.b, otherwise the sheet's w gets it only when sheet.u is 2.
                helper.c = false;

                SideSheetBehavior sheet =
                        (SideSheetBehavior) helper.e;

                w0.f_2 dragHelper = sheet.v;

                if (dragHelper != null
                        && dragHelper.g()) {
                    helper.b(helper.b);
                } else if (sheet.u == 2) {
                    sheet.w(helper.b);
                }

                break;
            }
            case 6: {
                // A view with no parent, or a parent that is not a ViewGroup, is left where it is.
                View view = ((s0.d_2) target).a;
                ViewParent parent = view.getParent();

                if (parent instanceof ViewGroup) {
                    ((ViewGroup) parent).removeView(view);
                }

                break;
            }
            case 7: {
                k_2 registration =
                        (k_2) target;

                ((Context) registration.o).unregisterReceiver(
                        (s1.a) registration.p
                );

                break;
            }
            case 8: {
                s1.a receiver =
                        (s1.a) target;

                if (receiver.c.n) {
                    receiver.a.n.a0(3, false);
                }

                break;
            }
            case 9: {
                ((t7.c_2) target).s(true);
                break;
            }
            case 10: {
                t7.k_2 dropdown =
                        (t7.k_2) target;

                // s is called before m is updated, so while s runs, m still holds the earlier
                // value.
                boolean showing =
                        dropdown.h.isPopupShowing();

                dropdown.s(showing);
                dropdown.m = showing;
                break;
            }
            case 11: {
                ta.f_2.a((BarcodeView) ((l3.s_2) target).o);
                break;
            }
            case 12: {
                q_2 holder =
                        (q_2) target;

                // The listener is only weakly held; once it has been collected, the whole branch
                // does nothing.
                m2.f_2 listener =
                        (m2.f_2) holder.a.get();

                if (listener != null) {
                    int type =
                            holder.c.b();

                    m2.g_2 estimator =
                            listener.a;

                    synchronized (estimator) {
                        int previous =
                                estimator.n;

                        // Leaves the switch without changes when a type is already set and e is
                        // false, or when the type is unchanged and a country code is already
                        // known.
                        if ((previous != 0 && !estimator.e)
                                || (previous == type
                                && estimator.o != null)) {
                            break;
                        }

                        // The new type is stored even for 1, 0 and 8, which then skip the rest of
                        // the branch.
                        estimator.n = type;

                        if (type == 1
                                || type == 0
                                || type == 8) {
                            break;
                        }

                        if (estimator.o == null) {
                            Context context = estimator.a_2;
                            String countryCode;
                            TelephonyManager telephonyManager;
                            String networkCountryIso;
                            if (context != null
                                    && (telephonyManager = (TelephonyManager) context.getSystemService("phone"))
                                    != null
                                    && !TextUtils.isEmpty(networkCountryIso = telephonyManager.getNetworkCountryIso())) {
                                // The country comes from the network when the system service
                                // exists and reports a non-empty code; otherwise from the default
                                // locale. Either way it goes through pb_2.d, and it is looked up
                                // once and kept in o.
                                countryCode = pb_2.d(networkCountryIso);
                            } else {
                                countryCode = pb_2.d(Locale.getDefault().getCountry());
                            }
                            estimator.o = countryCode;
                        }

                        estimator.l =
                                estimator.e(type);

                        estimator.d.getClass();

                        long now =
                                android.os.SystemClock.elapsedRealtime();

                        // Time since the last reset, for example h = 1000 and now = 1500 give 500;
                        // it is 0 when g is not positive.
                        int elapsed =
                                estimator.g > 0
                                        ? (int) (now - estimator.h)
                                        : 0;

                        // f gets the old i and the new l before the counters are cleared, so it
                        // reports the totals gathered under the previous type.
                        estimator.f(
                                elapsed,
                                estimator.i,
                                estimator.l
                        );

                        estimator.h = now;
                        estimator.i = 0L;
                        estimator.k = 0L;
                        estimator.j = 0L;

                        m2.s_2 window =
                                estimator.f;

                        // Empties the sliding window and resets its index and counters so samples
                        // from the previous type are not mixed in.
                        window.a.clear();
                        window.c = -1;
                        window.d = 0;
                        window.e = 0;
                    }
                }

                break;
            }
            case 13: {
                ua.a holder =
                        (ua.a) target;

                ua.b_2 sizer =
                        holder.a;

                // b is cleared before a() runs, so a() sees the flag already reset.
                sizer.b = false;
                sizer.a();
                break;
            }
            case 14: {
                MaterialButton.a((MaterialButton) target);
                break;
            }
            case 15: {
                a0_2 service =
                        (a0_2) target;

                ArrayDeque<String> pending =
                        (ArrayDeque<String>) service.q;

                // Locks the queue so no item is added or removed while it is joined; each item is
                // followed by the separator p, so "a" and "b" with "," give "a,b,".
                synchronized (pending) {
                    SharedPreferences.Editor editor =
                            ((SharedPreferences) service.n).edit();

                    StringBuilder builder =
                            new StringBuilder();

                    for (String item : (ArrayDeque<String>) service.q) {
                        builder.append(item)
                                .append((String) service.p);
                    }

                    // The joined text is written under the key held in o; apply commits it
                    // asynchronously.
                    editor.putString(
                            (String) service.o,
                            builder.toString()
                    ).apply();
                }

                break;
            }
            case 16: {
                x8.f0_2 task =
                        (x8.f0_2) target;

                Log.w(
                        "FirebaseMessaging",
                        "Service took too long to process intent: "
                                + task.a.getAction()
                                + " finishing."
                );

                task.b.d(null);
                break;
            }
            case 17: {
                x_2 player =
                        (x_2) target;

                j_2 holder =
                        player.C;

                Context context =
                        player.e;

                int generated =
                        s1.g_2.c(context).generateAudioSessionId();

                // A generated id of -1 is stored as 0.
                int value =
                        generated == -1 ? 0 : generated;

                holder.getClass();

                android.os.Looper looper =
                        android.os.Looper.myLooper();

                boolean changed;

                // On the looper of the handler in d, the value is compared with b; on any other
                // thread, the result of comparing with the looper of c is passed to rb_2.p and the
                // value is compared with f.
                if (looper ==
                        ((d0_2) holder.d)
                                .a.getLooper()) {
                    changed =
                            (Integer) holder.b != value;
                } else {
                    rb_2.p(
                            looper == ((d0_2) holder.c).a.getLooper()
                    );

                    changed =
                            (Integer) holder.f != value;
                }

                if (changed) {
                    Integer sessionId = (Integer) (holder.f = value);

                    u1.b_2 update =
                            new u1.b_2(
                                    holder,
                                    sessionId,
                                    0
                            );

                    d0_2 playbackHandler =
                            (d0_2) holder.d;

                    // The update is posted only while that handler's thread is alive.
                    if (playbackHandler.a
                            .getLooper()
                            .getThread()
                            .isAlive()) {
                        playbackHandler.e(update);
                    }

                    d0_2 internalHandler =
                            player.l.t;

                    c0_2 message =
                            internalHandler.b(
                                    40,
                                    value,
                                    0
                            );

                    android.os.Handler handler =
                            internalHandler.a;

                    android.os.Message wrapped =
                            message.a;

                    wrapped.getClass();

                    // Message 40 with the new id goes to the front of the internal queue, ahead of
                    // work already queued there; message.a() runs only after it has been sent.
                    handler.sendMessageAtFrontOfQueue(wrapped);
                    message.a();
                }

                break;
            }
            case 18: {
                z1.f_2 collector =
                        ((e0_2) target).J;

                collector.M(
                        collector.H(),
                        1034,
                        new w2.c_2(27)
                );

                break;
            }
            case 19: {
                z0_2 task =
                        (z0_2) target;

                try {
                    // A message cancelled before this runs is neither delivered nor marked
                    // processed.
                    synchronized (task) {
                        if (task.cancelled) {
                            break;
                        }
                    }

                    // The finally calls task.a(true) even when delivery throws; an i error is
                    // logged and rethrown as a RuntimeException on this thread.
                    try {
                        task.a_2.c(
                                task.c,
                                task.d
                        );
                    } finally {
                        task.a(true);
                    }
                } catch (i error) {
                    u1.a.h(
                            "ExoPlayerImplInternal",
                            "Unexpected error delivering message on external thread.",
                            error
                    );

                    throw new RuntimeException(error);
                }

                break;
            }
            case 20: {
                ((CarouselLayoutManager) target).o0();
                break;
            }
            default: {
                // Every kind without its own case lands here, so target must then be a z1.f_2.
                z1.f_2 collector =
                        (z1.f_2) target;

                collector.M(
                        collector.H(),
                        1028,
                        new z1.d_2(6)
                );

                collector.s.d();
                break;
            }
        }
    }

    /**
     * Always kind 18: the int argument is not stored.
     */
    public TaskRunnableLibraryCopy(e0_2 target, int ignored) {
        this.kind = 18;
        this.target = target;
    }

    /**
     * Always kind 19, with the message task as target; owner is not stored.
     */
    public TaskRunnableLibraryCopy(e0_2 owner, z0_2 target) {
        this.kind = 19;
        this.target = target;
    }

}

/*
 * Implements six callback interfaces in one class whose kind, fixed at construction, selects the
 * branch taken by a, c and invoke, while apply, b and f ignore kind. invoke handles audio-track
 * events: kinds 1, 3 and 4 act only when the track is the owner's current one (owner.j), and kinds
 * 1 and 2 post a task to the listener's Handler. The static helpers read or write a
 * Configuration's colorMode and cast to AudioDescriptor.
 */
package app.audio;

import android.content.res.Configuration;
import android.media.AudioDescriptor;
import android.os.Handler;
import android.os.SystemClock;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;

import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.concurrent.ExecutorsRegistrar;

import java.util.List;
import java.util.concurrent.ScheduledExecutorService;

import p0.r1_2;

/** Shared implementation of several callbacks, picked by kind. */
public final class ConfigurationDispatcher implements
u1.k_2, w7.d_2, p0.p_2, f3.g_2, f8.g_2, f8.f_2 {
    public final int kind;

    public ConfigurationDispatcher(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 19 always answers false. Every other kind returns false only when the values exactly
     * match a fixed sequence, which is three values p2 to p4 when p1 is 2 and four values p2 to p5
     * otherwise, and it returns true on any mismatch.
     */
    @Override
    public boolean a(int p1, int p2, int p3, int p4, int p5) {
        switch (this.kind) {
            case 19: {
                return false;
            }
            default: {
                return p1 == 2 ? (p2 != 80 || p3 != 73 || p4 != 67) : (p2 != 65 || p3 != 80 || p4 != 73 || p5 != 67);
            }
        }
    }

    /**
     * Calls x() on the renderer before its V.b field is read and passed through x7.q_2.s and
     * x7.g0_2.j.
     */
    @Override
    public Object apply(Object object) {
        c2.r_2 renderer = (c2.r_2)object;
        renderer.x();
        return x7.g0_2.j(x7.q_2.s(renderer.V.b, new h.v_2(5)));
    }

    @Override
    public List b(ComponentRegistrar registrar) {
        return registrar.getComponents();
    }

    @Override
    public Object c(be.a0_2 container) {
        // Kinds 23, 24 and 25 each return a different executor from ExecutorsRegistrar's fields a,
        // c and b; any other kind returns the shared g8.j_2 instance.
        switch (this.kind) {
            case 23: {
                return (ScheduledExecutorService)ExecutorsRegistrar.a.get();
            }
            case 24: {
                return (ScheduledExecutorService)ExecutorsRegistrar.c.get();
            }
            case 25: {
                return (ScheduledExecutorService)ExecutorsRegistrar.b.get();
            }
            default: {
                f8.p_2 executor = ExecutorsRegistrar.a;
                return g8.j_2.INSTANCE;
            }
        }
    }

    public static int getColorMode(Configuration r1) {
        return r1.colorMode;
    }

    public static AudioDescriptor toAudioDescriptor(Object o) {
        return (AudioDescriptor)o;
    }

    @Override
    public r1_2 f(View v, r1_2 r2) {
        int[] attrs = DrawerLayout.S;
        DrawerLayout d = (DrawerLayout)v;
        p0.o1_2 o = r2.a;
        // Records the insets on the drawer and flags whether o.k().b is positive. Drawing stays
        // enabled while that flag is set or a background exists, and requestLayout then lays the
        // drawer out again.
        boolean b = o.k().b > 0;
        d.M = r2;
        d.N = b;
        d.setWillNotDraw(!b && d.getBackground() == null);
        d.requestLayout();
        return o.c();
    }

    public static void setColorMode(Configuration r1, int n) {
        r1.colorMode = n;
    }

    @Override
    public void invoke(Object object) {
        switch (this.kind) {
            case 1: {
                b1_2 track = (b1_2)object;
                g1_2 owner = track.a;
                if (track.equals(owner.j) && owner.n != null) {
                    d1_2 format = owner.p;
                    int frameSize = format.b;
                    long availableAudioOffsetUs;
                    // A frame size of -1 gives no frame count, so the offset falls back to
                    // Long.MIN_VALUE + 1. Otherwise e.f is divided by the frame size, for example
                    // 4096 / 4 = 1024 frames, and u1.f0_2.T converts that count with the track's
                    // sample rate.
                    if (frameSize != -1) {
                        long frames = ((w_2)format.e).f / frameSize;
                        r0_2 output = owner.t;
                        output.getClass();
                        availableAudioOffsetUs = u1.f0_2.T(output.a_2.getSampleRate(), frames);
                    } else {
                        availableAudioOffsetUs = -9223372036854775807L;
                    }
                    long elapsedRealtime = SystemClock.elapsedRealtime() - owner.X;
                    n0_2 events = owner.n;
                    int bufferSize = ((w_2)owner.p.e).f;
                    long offsetMs = u1.f0_2.a0(availableAudioOffsetUs);

                    c0_2 listenerDispatcher = ((j1_2)events.o).W0;
                    Handler listenerHandler = listenerDispatcher.a;
                    // With no Handler on the dispatcher nothing is posted and the event is
                    // dropped.
                    if (listenerHandler != null) {
                        listenerHandler.post(new y_2(listenerDispatcher, bufferSize, offsetMs, elapsedRealtime));
                    }
                }
                return;
            }
            case 2: {
                b1_2 track = (b1_2)object;
                track.getClass();
                // Decrements the shared counter g1_2.d0 before the listener check, so the
                // decrement happens even when no listener is set.
                g1_2.d0.getAndDecrement();
                n0_2 events = track.a.n;
                if (events != null) {
                    h1_2 audioSinkErrorInfo = new h1_2();

                    c0_2 listenerDispatcher = ((j1_2)events.o).W0;
                    Handler listenerHandler = listenerDispatcher.a;
                    if (listenerHandler != null) {
                        listenerHandler.post(new y_2(listenerDispatcher, audioSinkErrorInfo, 3));
                    }
                }
                return;
            }
            case 3: {
                b1_2 track = (b1_2)object;
                g1_2 owner = track.a;
                if (track.equals(owner.j)) {
                    n0_2 events = owner.n;
                    if (events != null && owner.P) {
                        y1.a0_2 wakeup = ((j1_2)events.o).V;
                        if (wakeup != null) {
                            wakeup.a();
                        }
                    }
                }
                return;
            }
            case 4: {
                b1_2 track = (b1_2)object;
                g1_2 owner = track.a;
                // O is set to true only for the owner's current track, and only while N is set.
                if (track.equals(owner.j) && owner.N) {
                    owner.O = true;
                }
                return;
            }
            default: {
                n0_2 events = ((z0_2)object).a.n;
                if (events != null) {
                    y1.a sessionState = (j1_2)events.o;
                    l2.o_2 current;
                    synchronized (sessionState.n) {
                        current = sessionState.F;
                    }
                    if (current != null) {
                        // F is read under n's lock, and getClass on f throws NullPointerException
                        // if f is null.
                        current.f.getClass();
                    }
                }
                return;
            }
        }
    }

}

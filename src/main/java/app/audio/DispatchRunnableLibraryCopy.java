/*
 * Runs one of several tasks chosen by kind, each reading up to three operands from the first,
 * second and third fields. The branches release an AudioTrack and shut down a shared executor when
 * the last release ends, hand a pool to a font loader, pass an event to a backend looked up by
 * name, deliver a call's outcome through a callback, process an intent and then complete a result,
 * and rebuild a media queue from a list of items.
 */
package app.audio;

import android.content.Intent;
import android.media.AudioTrack;
import android.os.Handler;
import android.view.SurfaceView;
import android.view.View;

import app.util.f7_2;
import app.util.g7_2;

import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.logging.Logger;

import w4.z1_2;

/**
 * The library kinds of DispatchRunnable (media3 AudioTrack release, emoji2 font loading,
 * datatransport scheduling, fragment transitions, Retrofit ExecutorCallbackCall, FCM, media3
 * analytics), moved out of the app class. They are copies of library internals that no public API
 * offers, so this file stays out of the build.
 */
public final class DispatchRunnableLibraryCopy implements Runnable {
    /**
     * Selects the branch; kinds 4, 6 and 7, and any other number without a case, make run() do
     * nothing.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    /**
     * Always builds a kind 3 task; the backend name is read from the context only when the task
     * runs.
     */
    public DispatchRunnableLibraryCopy(f5.b_2 scheduler, a5.i context, ConfigurationDispatcher dispatcher, a5.h_2 eventData) {
        this.kind = 3;
        this.first = scheduler;
        this.second = context;
        this.third = eventData;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0: {
                AudioTrack audioTrack = (AudioTrack)first;
                Handler eventHandler = (Handler)second;
                u1.n_2 iterableWithRemove = (u1.n_2)third;
                // Flushes before releasing; the finally still posts the follow-up and counts down
                // the counter even if either call throws.
                try {
                    audioTrack.flush();
                    audioTrack.release();
                } finally {
                    // The follow-up is posted only while the handler's looper thread is alive.
                    if (eventHandler.getLooper().getThread().isAlive()) {
                        eventHandler.post(new e_2(1, iterableWithRemove));
                    }
                    // Under the r0_2.s lock, r0_2.u counts open releases; when it drops to zero,
                    // the shared executor is shut down and its field cleared.
                    synchronized (r0_2.s) {
                        --r0_2.u;
                        if (r0_2.u == 0) {
                            ExecutorService executorService = r0_2.t;
                            executorService.getClass();
                            executorService.shutdown();
                            r0_2.t = null;
                        }
                    }
                }
                return;
            }
            case 1: {
                b4.i0_2.a((b4.i0_2)first, (SurfaceView)second, (e_2)third);
                return;
            }
            case 2: {
                f1.n_2 config = (f1.n_2)first;
                g7_2 callback = (g7_2)second;
                ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor)third;

                try {
                    // A null font configuration throws, and the catch below reports that to the
                    // callback.
                    f1.g_2 fontConfig = f7_2.a(config.n);
                    if (fontConfig == null) {
                        throw new RuntimeException("EmojiCompat font provider not available on this device.");
                    }
                    f1.r_2 loader = (f1.r_2)((f1.j_2)fontConfig.b);
                    // Under the loader's lock, the pool is stored on the loader before loading
                    // starts.
                    synchronized (loader.q) {
                        loader.s = threadPoolExecutor;
                    }
                    ((f1.j_2)fontConfig.b).a(new f1.m_2(callback, threadPoolExecutor));
                    return;
                }
                catch (Throwable t) {
                    // A failure is reported to the callback and the pool is shut down; on success
                    // the pool stays open.
                    callback.a(t);
                    threadPoolExecutor.shutdown();
                }
                return;
            }
            case 3: {
                f5.b_2 scheduler = (f5.b_2)first;
                a5.i context = (a5.i)second;
                String backendName = context.a_2;
                a5.h_2 eventData = (a5.h_2)third;
                scheduler.getClass();
                Logger logger = f5.b_2.f;
                try {
                    // An unknown backend name is only logged, and the event is not scheduled.
                    b5.e_2 backend = scheduler.c.a(backendName);
                    if (backend == null) {
                        String str = new StringBuilder("Transport backend '")
                                .append(backendName)
                                .append("' is not registered")
                                .toString();
                        logger.warning(str);
                        new IllegalArgumentException(str);
                    } else {
                        // A registered backend decorates the event, and a task carrying the
                        // decorated event is passed to the store.
                        a5.h_2 decorated = ((y4.b_2)backend).a(eventData);
                        i5.c_2 store = scheduler.e;
                        f5.a task = new f5.a(scheduler, context, decorated, 0);
                        ((h5.h_2)store).l(task);
                    }
                }
                catch (Exception ex) {
                    String str2 = ex.getMessage();
                    // Any exception while scheduling is logged, not rethrown.
                    logger.warning("Error scheduling event " + str2);
                }
                return;
            }
            case 5: {
                k1.i controller = (k1.i)first;
                View view2 = (View)second;
                h.z_2 animationInfo = (k1.e_2) third;
                kd.h_2.e("this$0", controller);
                kd.h_2.e("$animationInfo", animationInfo);
                controller.a.endViewTransition(view2);
                animationInfo.e();
                return;
            }
            case 8: {
                s8.b_2 callHolder = (s8.b_2)first;
                ve.f_2 cb = (ve.f_2)second;
                ve.p0_2 prev = (ve.p0_2)third;
                final ve.l_2 call = (ve.l_2)callHolder.p;
                // When call.o.h() is true, cb.s receives the call with an IOException reading
                // Canceled in place of prev; otherwise cb.q receives prev. Kind 9 passes its
                // throwable to cb.s directly.
                if (call.o.h()) {
                    cb.s(call, new IOException("Canceled"));
                }
                else {
                    cb.q(call, prev);
                }
                return;
            }
            case 9: {
                s8.b_2 callHolder = (s8.b_2)first;
                ve.f_2 apiCallback2 = (ve.f_2)second;
                Throwable throwable = (Throwable)third;
                apiCallback2.s((ve.l_2)callHolder.p, throwable);
                return;
            }
            case 10: {
                x8.g_2 receiver = (x8.g_2)first;
                Intent intent = (Intent)second;
                p6.j_2 completion = (p6.j_2)third;
                try {
                    receiver.b(intent);
                }
                finally {
                    // The finally completes the result with null even when handling the intent
                    // throws.
                    completion.b(null);
                }
                return;
            }
            case 11: {
                y1.m0_2 owner = (y1.m0_2)first;
                x7.d0_2 builder = (x7.d0_2)second;
                i2.d0_2 selected = (i2.d0_2)third;
                z1.f_2 collector = owner.c;
                x7.w0_2 items = builder.f();
                z1_2 queue = collector.q;
                r1.q0_2 player = collector.t;
                player.getClass();
                queue.getClass();
                // The queue always takes the new item list, but its first item and selected item
                // are set only when the list is not empty, and queue.e is computed only while it
                // is still null.
                queue.c = x7.g0_2.j(items);
                if (!items.isEmpty()) {
                    queue.f = (i2.d0_2)items.get(0);
                    selected.getClass();
                    queue.g = selected;
                }
                if (((i2.d0_2)queue.e) == null) {
                    queue.e = z1_2.y(player, (x7.g0_2)queue.c, (i2.d0_2)queue.f, (r1.t0_2)queue.b);
                }
                queue.d0(((y1.x_2)player).A());
                return;
            }
        }
    }

    /**
     * The operands come first and the kind last, the reverse of the field order.
     */
    public DispatchRunnableLibraryCopy(Object first, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
    }
}

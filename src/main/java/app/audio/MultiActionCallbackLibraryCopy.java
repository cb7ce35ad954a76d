/*
 * Each overridden interface method casts the shared target to the type it needs and works on it,
 * so a given instance is only usable through the method that matches its target. Only a() reads
 * caseId, which picks among three database jobs and one loop over results. Cases 9, 10 and 11 each
 * run their SQL inside one transaction that is ended in a finally block, so an exception skips
 * setTransactionSuccessful and rolls the work back. The other methods each do one short step:
 * build a list, set a value, act on a drawer view, or forward a call.
 */
package app.audio;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.SystemClock;
import android.view.View;

import androidx.drawerlayout.widget.DrawerLayout;


import java.util.ArrayList;
import java.util.HashMap;

/**
 * The library parts of MultiActionCallback (datatransport SQLiteEventStore work units, media3
 * track selection, DrawerLayout accessibility, fragment and Guava consumers), moved out of the app
 * class. They are copies of library internals that no public API offers, so this file stays out
 * of the build.
 */
public final class MultiActionCallbackLibraryCopy implements w1.g_2, q0.n_2, o4.j_2, i5.b_2, l0.a, l2.l_2, u1.g_2, p2.e_2 {
    /**
     * Read only by a(); every other method ignores it, so the same value can sit on instances used
     * through any interface.
     */
    public final int caseId;
    /**
     * Held as Object and cast per method, so a target of the wrong type fails with
     * ClassCastException only when the method runs.
     */
    public final Object target;

    public MultiActionCallbackLibraryCopy(int caseId, Object target) {
        this.caseId = caseId;
        this.target = target;
    }

    @Override
    public x7.w0_2 f(int requiredTargets, r1.w0_2 rendererKeys, int[] requiredBits) {
        l2.j_2 helper = (l2.j_2) target;
        x7.d0_2 builder = x7.g0_2.i();
        // Adds one entry per index below rendererKeys.a_2 and pairs index i with requiredBits[i],
        // so requiredBits needs at least that many elements or the loop throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < rendererKeys.a_2; i++) {
            builder.b(new l2.g_2(requiredTargets, rendererKeys, i, helper, requiredBits[i]));
        }
        return builder.f();
    }

    @Override
    public void c(float value) {
        p2.h0_2 state = ((p2.b0_2) target).b;
        // Exact float equality: an unchanged value returns before state.c(false) runs, so repeated
        // equal values trigger nothing.
        if (state.f == value) {
            return;
        }
        state.f = value;
        state.c(false);
    }

    @Override
    public boolean d(View view) {
        DrawerLayout drawerLayout = (DrawerLayout) target;
        // Both checks must pass before the view is acted on; returning true reports the action as
        // handled, false leaves it to the caller.
        if (DrawerLayout.m(view) && drawerLayout.h(view) != 2) {
            drawerLayout.c(view, true);
            return true;
        }
        return false;
    }

    @Override
    public void accept(Object obj) {
        ((x7.d0_2) target).b((o3.a) obj);
    }

    @Override
    public w1.h_2 j() {
        return ((w1.g_2) ((z8.c_2) target).n).j();
    }


    @Override
    public void onCancel() {
        k1.v0_2 controller = (k1.v0_2) target;
        controller.a();
    }

    @Override
    public Object a() {
        switch (this.caseId) {
            case 9:
                {
                    h5.h_2 store = (h5.h_2) target;
                    int metricsDefault = d5.a.e;
                    x8.u_2 metricsBuilder = new x8.u_2();
                    metricsBuilder.o = null;
                    metricsBuilder.p = new ArrayList<>();
                    metricsBuilder.q = null;
                    metricsBuilder.n = "";
                    HashMap map = new HashMap<>();
                    SQLiteDatabase database = store.a();
                    // The query and its row callback run inside the transaction, and
                    // endTransaction in the finally block closes it whether or not they throw.
                    database.beginTransaction();
                    d5.a metrics;
                    try {
                        metrics = (d5.a) h5.h_2.C(database.rawQuery("SELECT log_source, reason, events_dropped_count FROM log_event_dropped",
                                new String[0]), new f5.a(store, map, metricsBuilder, 3));
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return metrics;
                }
            case 10:
                {
                    h5.h_2 store = (h5.h_2) target;
                    // Events older than this value are expired; for example, 1000000 minus 600000
                    // gives a cutoff of 400000, so every row with timestamp_ms below 400000 is
                    // counted and then deleted.
                    long cutoff = store.o.f() - store.q.d;
                    SQLiteDatabase database = store.a();
                    database.beginTransaction();
                    int deleted;
                    try {
                        // The same argument array feeds both the count query and the delete, so
                        // both use one identical cutoff.
                        String[] selectionArgs = {String.valueOf(cutoff)};
                        Cursor cursor = database.rawQuery("SELECT COUNT(*), transport_name FROM events WHERE timestamp_ms < ? GROUP BY transport_name",
                                selectionArgs);
                        try {
                            // Record every expired event as dropped before deleting it
                            while (cursor.moveToNext()) {
                                int count = cursor.getInt(0);
                                String transportName = cursor.getString(1);
                                store.i(count, d5.c_2.MESSAGE_TOO_OLD, transportName);
                            }
                        } finally {
                            cursor.close();
                        }
                        // The row count from delete is returned boxed as an Integer, which is the
                        // result of a() for this case.
                        deleted = database.delete("events", "timestamp_ms < ?", selectionArgs);
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return deleted;
                }
            case 11:
                {
                    h5.h_2 store = (h5.h_2) ((g5.i) target).i;
                    SQLiteDatabase database = store.a();
                    database.beginTransaction();
                    try {
                        // The delete and the update share one transaction, so both apply or
                        // neither does.
                        database.compileStatement("DELETE FROM log_event_dropped").execute();
                        database.compileStatement("UPDATE global_log_event_state SET last_metrics_upload_ms=" + store.o.f())
                                .execute();
                        database.setTransactionSuccessful();
                    } finally {
                        database.endTransaction();
                    }
                    return null;
                }
            default:
                {
                    x8.u_2 holder = (x8.u_2) target;
                    // Any caseId other than 9, 10 and 11 ends up here and expects a target of type
                    // x8.u_2.
                    for (a5.i transportContext : (Iterable<a5.i>) ((h5.h_2) holder.o).e(new h.v_2(1))) {
                        ((b4.j_2) holder.p).Z(transportContext, 1, false);
                    }
                    return null;
                }
        }
    }

}

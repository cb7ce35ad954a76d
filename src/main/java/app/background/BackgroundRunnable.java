/*
 * Runs one of three small background jobs, picked by the integer given to the constructor. Kind 1
 * wraps its work in a system trace section. The default kind walks the executors held as keys of
 * n_2.d.
 */
package app.background;

import android.os.Trace;

import f1.k_2;

import hb.n_2;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.concurrent.ScheduledThreadPoolExecutor;

/**
 * Runnable whose work is chosen by {@link #kind}: 0 does nothing, 1 loads EmojiCompat
 * when it has been configured, any other value purges the registered executors and
 * drops those that have been shut down.
 */
public final class BackgroundRunnable implements Runnable {
    public final int kind;

    public BackgroundRunnable(int kind) {
        this.kind = kind;
    }

    private final void noOp() {}

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                return;
            case 1:
                try {
                    Trace.beginSection("EmojiCompat.EmojiCompatInitializer.run");
                    // The static field is checked first, so a() is only reached once k_2.k is
                    // non-null.
                    if (k_2.k != null) {
                        k_2.a().c();
                    }
                } finally {
                    // Ending the section in finally keeps begin and end paired, even when c()
                    // throws.
                    Trace.endSection();
                }
                return;
            default:
                {
                    // The keys are copied into a list first, so removing shut-down executors from
                    // n_2.d inside the loop does not disturb the iteration.
                    ArrayList<?> executors = new ArrayList<>(((AbstractMap<?, ?>) n_2.d).keySet());
                    for (Object item : executors) {
                        // Every key must be a ScheduledThreadPoolExecutor, or this cast throws.
                        ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) item;
                        if (executor.isShutdown()) {
                            n_2.d.remove(executor);
                            continue;
                        }
                        // purge drops cancelled tasks from the executor's work queue.
                        executor.purge();
                    }
                    return;
                }
        }
    }

    @Override
    public String toString() {
        switch (kind) {
            case 0:
                return "EmptyRunnable";
            default:
                return super.toString();
        }
    }
}

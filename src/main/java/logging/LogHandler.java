package logging;

import android.util.Log;

import io.reactivex.rxjava3.functions.Action;
import io.reactivex.rxjava3.functions.Consumer;

/**
 * Result sink for fire-and-forget hub calls (a cancel sent while shutting down, a stop): the
 * outcome is only logged. kind tells the log lines apart.
 */
public final class LogHandler implements Consumer<Object>, Action {
    public final int kind;

    public LogHandler(int kind) {
        this.kind = kind;
    }

    @Override
    public void accept(Object value) {
        if (value instanceof Throwable) {
            Log.d("GameHub", "call " + kind + " failed", (Throwable) value);
        } else {
            Log.d("GameHub", "call " + kind + " done");
        }
    }

    @Override
    public void run() {
        Log.d("GameHub", "call " + kind + " done");
    }
}

package app.audio;

import android.os.SystemClock;

import app.error.ScanException;
import app.logging.Logger2;
import app.metrics.LatencyReporter;
import app.tasks.CompletionListener;
import app.tasks.TaskResult;

/**
 * Collects errors until a deadline passes and then throws them, or reports the outcome of a
 * completed task to a {@link LatencyReporter}.
 */
public final class RetryTimer implements CompletionListener {

    public Object error;
    public long deadlineMs;
    public long nextRetryMs;

    public RetryTimer() {
        // -9223372036854775807 marks "unset" for both times.
        this.deadlineMs = -9223372036854775807L;
        this.nextRetryMs = -9223372036854775807L;
    }

    /**
     * kind is ignored. Both times stay 0 and error stays null.
     */
    public RetryTimer(int kind) {}

    /**
     * Records an error during execution. If the maximum allowed execution time has been exceeded,
     * the recorded error will be thrown.
     */
    public void recordError(Exception exception) {
        long n3 = SystemClock.elapsedRealtime();
        if (this.error == null) {
            this.error = exception;
        }
        // The deadline is set only when no stream is active, 200 ms after that error. While
        // streams are active it never arms and nothing is thrown.
        if (this.deadlineMs == -9223372036854775807L && StreamState.activeCount.get() <= 0) {
            this.deadlineMs = n3 + 200L;
        }
        // Example: first error at 1000 with no active streams sets the deadline to 1200. Calls
        // before that schedule a retry 50 ms later. A call at 1210 throws the first error and
        // resets all state.
        if (this.deadlineMs != -9223372036854775807L && n3 >= this.deadlineMs) {
            Throwable first = (Exception) this.error;
            if (first != exception) {
                // Later errors are attached to the first one.
                first.addSuppressed(exception);
            }
            Exception ex = (Exception) this.error;
            this.error = null;
            this.deadlineMs = -9223372036854775807L;
            this.nextRetryMs = -9223372036854775807L;
            throw sneakyThrow(ex);
        } else {
            this.nextRetryMs = n3 + 50L;
        }
    }

    @Override
    public void report(TaskResult args) {
        // On this path, error holds the reporter, and the two times are passed through unchanged.
        LatencyReporter r2 = (LatencyReporter) this.error;
        long x = this.deadlineMs;
        long y = this.nextRetryMs;
        int code;
        if (args.canceled) {
            // Cancellation reports 201, success 0, and failure the ScanException's own code. Any
            // other exception type fails the cast.
            code = 201;
        } else if (!args.isSuccessful()) {
            ScanException e = (ScanException) args.getException();
            Logger2.check(e);
            code = e.errorCode;
        } else {
            code = 0;
        }
        r2.record(code, x, y);
    }

    /** Throws a checked exception without declaring it. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so the original throwable propagates unchanged. The method never
        // returns normally.
        throw (T) thrown;
    }
}

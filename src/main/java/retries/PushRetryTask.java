package retries;

import android.content.Context;

import push.PushRegistration;

/**
 * Posted by PushRegistrationCallback after a failed or retryable device registration: registers
 * the same token again as the next attempt. kind is the value the callback passes (3).
 */
public final class PushRetryTask implements Runnable {
    public final Context context;
    public final String token;
    public final int attempt;
    public final int kind;

    public PushRetryTask(Context context, String token, int attempt, int kind) {
        this.context = context;
        this.token = token;
        this.attempt = attempt;
        this.kind = kind;
    }

    @Override
    public final void run() {
        PushRegistration.registerDevice(attempt + 1, context, token);
    }
}

package app.audio;

import android.content.Context;

import push.PushRegistration;

/**
 * Posted by PushTokenListener after the Firebase token could not be fetched: asks for the token
 * again.
 */
public final class PushTokenRetry implements Runnable {
    public final int attempt;
    public final int kind;
    public final Context context;

    public PushTokenRetry(int attempt, int kind, Context context) {
        this.attempt = attempt;
        this.kind = kind;
        this.context = context;
    }

    @Override
    public final void run() {
        PushRegistration.fetchPushToken(context);
    }
}

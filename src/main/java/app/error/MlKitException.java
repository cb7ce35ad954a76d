/*
 * An Exception that carries an int error code: one constructor takes a message and a code, the
 * other wraps a cause under a fixed message with code 13.
 */
package app.error;

import com.google.android.gms.common.internal.Preconditions;

public final class MlKitException extends Exception {
    public final int errorCode;

    public MlKitException(String message, int i) {
        super(message);
        // Rejects an empty message.
        Preconditions.checkNotEmpty(message, "Provided message must not be empty.");
        this.errorCode = i;
    }

    public MlKitException(Exception exc) {
        super("Internal error has occurred when executing ML Kit tasks", exc);
        Preconditions.checkNotEmpty("Internal error has occurred when executing ML Kit tasks", "Provided message must not be empty.");
        this.errorCode = 13;
    }
}

package notification;

/**
 * A throwable that does not capture a stack trace.
 */
public final class NoStackException extends Throwable {

    /**
     * Constructs an exception with a message and no stacktrace.
     *
     * @param message the message
     */
    public NoStackException(String message) {
        super(message);
    }

    /**
     * Returning this skips the stack walk, so construction stays cheap and no frames are recorded.
     */
    @Override
    public Throwable fillInStackTrace() {
        return this;
    }
}

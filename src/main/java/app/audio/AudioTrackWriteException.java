package app.audio;

import androidx.media3.common.Format;

/**
 * Exception thrown when writing data to {@link AudioTrack} fails.
 */
public final class AudioTrackWriteException extends Exception {

    /** Whether this write failure is recoverable. */
    public final boolean recoverable;

    /** The error code of the failed write. */
    public final int code;

    /** The {@link Format} currently being played. */
    public final Format format;

    /**
     * code keeps the raw write error. format records what was playing when the write failed.
     */
    public AudioTrackWriteException(int errorCode, Format format, boolean recoverable) {
        super("AudioTrack write failed: " + errorCode);
        this.recoverable = recoverable;
        this.code = errorCode;
        this.format = format;
    }
}

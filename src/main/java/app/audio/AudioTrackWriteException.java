package app.audio;

import app.compat.MathUtils;
import app.media.TrackFormat;

/**
 * Exception thrown when writing data to {@link AudioTrack} fails.
 */
public final class AudioTrackWriteException extends Exception {

    /** Whether this write failure is recoverable. */
    public final boolean recoverable;

    /** The error code of the failed write. */
    public final int code;

    /** The {@link TrackFormat} currently being played. */
    public final TrackFormat format;

    /**
     * code keeps the raw write error. format records what was playing when the write failed.
     */
    public AudioTrackWriteException(int errorCode, TrackFormat format, boolean recoverable) {
        super(MathUtils.concat(errorCode, "AudioTrack write failed: "));
        this.recoverable = recoverable;
        this.code = errorCode;
        this.format = format;
    }
}

/*
 * Checked exception for a failed AudioTrack setup; the configuration values and format are folded
 * into its message, while only the recoverable flag and the cause are kept for callers.
 */
package app.audio;

import androidx.media3.common.Format;

/**
 * Exception indicating that {@link AudioTrack} has failed to initialize.
 */
public final class AudioTrackInitException extends Exception {

    /** Whether this initialization failure was potentially transient. */
    public final boolean recoverable;

    public AudioTrackInitException(
            int sampleRate,
            int channelConfig,
            int encoding,
            int bufferSize,
            Format format,
            boolean recoverable,
            Exception cause) {
        // With sampleRate 48000, channelConfig 12, encoding 2 and bufferSize 8192 the message
        // holds Config(48000, 12, 2, 8192), then the format, then " (recoverable)" only when
        // recoverable is true.
        super(
                "AudioTrack init failed "
                        + 0
                        + " Config("
                        + sampleRate
                        + ", "
                        + channelConfig
                        + ", "
                        + encoding
                        + ", "
                        + bufferSize
                        + ") "
                        + format
                        + (recoverable ? " (recoverable)" : ""),
                cause);
        this.recoverable = recoverable;
    }
}

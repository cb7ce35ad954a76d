package app.audio;

import android.media.AudioTimestamp;
import android.media.AudioTrack;

/**
 * Holds an {@link AudioTrack} together with an {@link AudioTimestamp} to read into.
 */
public final class AudioTrackTimestampTracker {
    /**
     * These fields keep their defaults of 0 and false until set elsewhere.
     */
    public long lastTimestampSampleTimeUs;
    public long lastTimestampPositionUs;
    public long lastRawPosition;
    public boolean hasTimestamp;
    public long lastFrameIndex;
    public final AudioTrack audioTrack;
    public final AudioTimestamp timestamp;

    /**
     * Creates a new audio track timestamp tracker.
     */
    public AudioTrackTimestampTracker(AudioTrack track) {
        this.audioTrack = track;
        // One final timestamp object per tracker, so every read into it overwrites the same
        // instance.
        this.timestamp = new AudioTimestamp();
    }
}

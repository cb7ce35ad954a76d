/*
 * Tracks how an AudioTrack's playback position is polled. The constructor wraps the track in a
 * timestamp tracker, records its sample rate and listener, then calls setState(0) so every field
 * starts from the reset values. setState stores the state and picks the sleep duration for it,
 * throwing for any state outside 0 to 4.
 */
package app.audio;

import android.media.AudioTrack;

/**
 * Keeps the polling state for the timestamps of an {@link AudioTrack}.
 */
public final class AudioPositionTracker {
    public int state;
    public long lastSystemTimeUs;
    public long sleepDurationUs;
    public long lastPlaybackHead;
    public long lastResetTimeUs;
    public long resetDurationUs;
    public final AudioTrackTimestampTracker timestampTracker;
    public final int sampleRate;
    public final n0_2 listener;

    public AudioPositionTracker(AudioTrack track, n0_2 l) {
        this.timestampTracker = new AudioTrackTimestampTracker(track);
        this.sampleRate = track.getSampleRate();
        this.listener = l;
        this.setState(0);
    }

    public final void setState(int state) {
        this.state = state;
        if (state != 0) {
            if (state != 1) {
                if (state != 2 && state != 3) {
                    if (state == 4) {
                        this.sleepDurationUs = 500000L;
                    } else {
                        throw new IllegalStateException();
                    }
                } else {
                    this.sleepDurationUs = 10000000L;
                }
            } else {
                this.sleepDurationUs = 10000L;
            }
        } else {
            // State 0 clears the head and reset fields, using -1 and Long.MIN_VALUE + 1 so neither
            // holds a real reading, and stamps lastSystemTimeUs from nanoTime divided by 1000.
            this.lastPlaybackHead = 0L;
            this.lastResetTimeUs = -1L;
            this.resetDurationUs = -9223372036854775807L;
            this.lastSystemTimeUs = System.nanoTime() / 1000L;
            this.sleepDurationUs = 10000L;
        }
    }

}

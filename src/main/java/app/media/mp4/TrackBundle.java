/*
 * Per-track state for an MP4 track, combining its Track, SampleTable and output with a mutable
 * sample cursor and format. Derived flags are computed once from the track's type and format at
 * construction.
 */
package app.media.mp4;

import java.util.Objects;

import common.Format;
import extractor.TrackOutput;
import extractor.TrueHdRechunker;

public final class TrackBundle {
    public int sampleIndex;
    public final boolean isVideo;
    public final boolean hasCaptionData;
    public Format format;
    public final Track track;
    public final TrueHdRechunker trueHdReader;
    public final SampleTable sampleTable;
    public final TrackOutput trackOutput;

    public TrackBundle(Track track, SampleTable sampleTable, TrackOutput trackOutput) {
        this.track = track;
        this.sampleTable = sampleTable;
        this.trackOutput = trackOutput;
        int type = track.type;
        Format format = track.format;
        this.isVideo = type == 2;
        // True only for the exact ITU-T T.35 caption MIME type.
        this.hasCaptionData = Objects.equals(format.sampleMimeType, "application/x-itut-t35");
        // A TrueHdRechunker is created only for TrueHD audio, and the field is null for every
        // other track.
        this.trueHdReader = "audio/true-hd".equals(format.sampleMimeType) ? new TrueHdRechunker() : null;
    }
}

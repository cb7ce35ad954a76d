/*
 * Seek map over several tracks that picks seek points only at sync samples, and it always reports
 * itself as seekable. getSeekPoints first aligns the request to a sync sample of the primary
 * track, when one is set, and may add the following sync sample as a second point. It then lowers
 * each point's byte offset to the smallest sync-sample offset that any other track has at that
 * time, so reading from there reaches data for every track. An empty track array, or a primary
 * track with no sync sample at all, gives the start point twice.
 */
package app.media.mp4;

import extractor.SeekMap;
import extractor.SeekPoint;
import extractor.SeekPoints;

public final class MultiTrackSeekMap implements SeekMap {
    public final long durationUs;
    public final TrackBundle[] tracks;
    public final int primaryTrackIndex;

    public MultiTrackSeekMap(long durationUs, TrackBundle[] tracks, int primaryTrackIndex) {
        this.durationUs = durationUs;
        this.tracks = tracks;
        this.primaryTrackIndex = primaryTrackIndex;
    }

    @Override
    public boolean isSeekable() {
        return true;
    }

    @Override
    public long getDurationUs() {
        return this.durationUs;
    }

    @Override
    public SeekPoints getSeekPoints(long timeUs) {
        TrackBundle[] tracks = this.tracks;
        if (tracks.length == 0) {
            return new SeekPoints(SeekPoint.START, SeekPoint.START);
        }
        long timeA;
        long offsetA;
        // -9223372036854775807 (Long.MIN_VALUE + 1) marks that no second point was found; offsetB
        // matters only once timeB is set.
        long timeB = -9223372036854775807L;
        long offsetB = -1;
        int primaryTrackIndex = this.primaryTrackIndex;
        int trackIndex = 0;
        if (primaryTrackIndex != -1) {
            SampleTable sampleTable = tracks[primaryTrackIndex].sampleTable;
            int sampleIndex = sampleTable.indexOfEarlierOrEqualSyncSample(timeUs);
            // A request before the first sync sample falls back to the first sync sample at or
            // after it.
            if (sampleIndex == -1) {
                sampleIndex = sampleTable.indexOfLaterOrEqualSyncSample(timeUs);
            }
            long[] offsets = sampleTable.offsets;
            long[] timesUs = sampleTable.timestampsUs;
            if (sampleIndex == -1) {
                return new SeekPoints(SeekPoint.START, SeekPoint.START);
            }
            timeA = timesUs[sampleIndex];
            offsetA = offsets[sampleIndex];
            // A second point is added only when the found sync sample lies strictly before the
            // request and is not the last sample. For example, sync samples at 0, 2,000,000 and
            // 4,000,000 with offsets 100, 5,000 and 9,000, and a request for 3,000,000, give a
            // first point of 2,000,000 at 5,000 and a second of 4,000,000 at 9,000.
            if (timeA < timeUs && sampleIndex < sampleTable.sampleCount - 1) {
                int secondSampleIndex = sampleTable.indexOfLaterOrEqualSyncSample(timeUs);
                if (secondSampleIndex != -1 && secondSampleIndex != sampleIndex) {
                    timeB = timesUs[secondSampleIndex];
                    offsetB = offsets[secondSampleIndex];
                }
            }
            // Other tracks are looked up at the primary's sync time, not at the requested time.
            timeUs = timeA;
        } else {
            // Without a primary track the requested time is kept, and Long.MAX_VALUE lets the
            // first Math.min take a real offset.
            offsetA = Long.MAX_VALUE;
        }
        while (true) {
            if (trackIndex >= tracks.length) {
                break;
            }
            if (trackIndex != primaryTrackIndex) {
                SampleTable sampleTable2 = tracks[trackIndex].sampleTable;
                long[] offsets2 = sampleTable2.offsets;
                int sampleIndex2 = sampleTable2.indexOfEarlierOrEqualSyncSample(timeUs);
                if (sampleIndex2 == -1) {
                    sampleIndex2 = sampleTable2.indexOfLaterOrEqualSyncSample(timeUs);
                }
                if (sampleIndex2 != -1) {
                    // In the example above, an audio sync sample at offset 4,800 lowers the first
                    // point to 4,800, so the audio bytes that come before the video sync sample
                    // are read as well.
                    offsetA = Math.min(offsets2[sampleIndex2], offsetA);
                }
                if (timeB != -9223372036854775807L) {
                    int sampleIndex3 = sampleTable2.indexOfEarlierOrEqualSyncSample(timeB);
                    if (sampleIndex3 == -1) {
                        sampleIndex3 = sampleTable2.indexOfLaterOrEqualSyncSample(timeB);
                    }
                    if (sampleIndex3 != -1) {
                        offsetB = Math.min(offsets2[sampleIndex3], offsetB);
                    }
                }
            }
            trackIndex++;
        }
        SeekPoint firstPoint = new SeekPoint(timeUs, offsetA);
        if (timeB == -9223372036854775807L) {
            return new SeekPoints(firstPoint, firstPoint);
        }
        return new SeekPoints(firstPoint, new SeekPoint(timeB, offsetB));
    }
}

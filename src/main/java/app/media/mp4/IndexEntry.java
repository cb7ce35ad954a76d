/*
 * Immutable pair of a timestamp, timeUs, and an int size, both set once.
 */
package app.media.mp4;

public final class IndexEntry {
    public final long timeUs;
    public final int size;

    public IndexEntry(long timeUs, int size) {
        this.timeUs = timeUs;
        this.size = size;
    }
}

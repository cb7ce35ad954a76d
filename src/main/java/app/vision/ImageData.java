/*
 * Wraps a byte array in a BitSource whose byte offset is left and whose bit offset is top, and
 * records a row offset and a length.
 */
package app.vision;

import android.graphics.Rect;

/**
 * Represents image data.
 */
public final class ImageData {
    public final BitSource source;
    public final int length;
    public final int rowOffset;

    public boolean flipped;
    public Rect cropRect;

    public ImageData(byte[] source, int left, int top, int rowOffset, int length) {
        this.source = new BitSource(source, left, top);
        this.length = length;
        this.rowOffset = rowOffset;
        // Example: left 4, top 3 and a 10-byte array throw, since 12 > 10.
        if (left * top > source.length) {
            throw new IllegalArgumentException(
                    "Image data does not match the resolution. "
                            + left + "x" + top + " > " + source.length);
        }
    }
}

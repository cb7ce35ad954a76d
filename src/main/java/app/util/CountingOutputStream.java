/*
 * Output stream that discards every byte and only tallies how many were written, checking array
 * bounds the same way a real stream would.
 */
package app.util;

import java.io.OutputStream;

public final class CountingOutputStream extends OutputStream {
    /**
     * Running total across all write calls; a long, so it does not wrap on large outputs.
     */
    public long count;
    public final int mode;

    public CountingOutputStream(int mode) {
        this.mode = mode;
    }

    @Override
    public final void write(int b) {
        count++;
    }

    @Override
    public final void write(byte[] b) {
        count += b.length;
    }

    @Override
    public final void write(byte[] b, int off, int len) {
        // Rejects a negative offset or length and an offset past the array end.
        if (off >= 0 && off <= b.length && len >= 0) {
            int end = off + len;
            // The end-not-negative test catches int overflow of off plus len; off 2, len 3 on a
            // 4-byte array gives end 5, which throws.
            if (end <= b.length && end >= 0) {
                count += len;
                return;
            }
        }
        throw new IndexOutOfBoundsException();
    }

}

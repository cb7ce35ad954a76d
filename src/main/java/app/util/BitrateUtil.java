/*
 * Converts a byte count moved over a number of milliseconds into bits per second, returning a
 * fixed marker value when either input is nonpositive or the result cannot be used as an int.
 */
package app.util;

import java.math.RoundingMode;

import androidx.media3.common.util.Util;

public abstract class BitrateUtil {

    public static int estimateBitrate(long transferredBytes, long elapsedMs) {
        if (transferredBytes <= 0 || elapsedMs <= 0) {
            // marks an unusable estimate
            return -2147483647;
        }

        // Computes bytes times 8,000 divided by milliseconds with half-up rounding, so 1,000 bytes
        // in 500 ms gives 16,000.
        long bitsPerSecond =
                Util.scaleLargeValue(
                        transferredBytes,
                        8_000L,
                        elapsedMs,
                        RoundingMode.HALF_UP);

        // A rate that rounds to zero or exceeds int range gets the same marker rather than being
        // truncated by the cast.
        if (bitsPerSecond <= 0 || bitsPerSecond > Integer.MAX_VALUE) {
            return -2147483647;
        }
        return (int) bitsPerSecond;
    }
}

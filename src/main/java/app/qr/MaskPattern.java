/*
 * Tells whether the module at row i, column j is flipped by a QR mask pattern numbered 1 to 7; any
 * other pattern number, including 0, takes the last formula.
 */
package app.qr;

public abstract class MaskPattern {
    public static final int[] ECL_BITS_ORDER = {2, 1, 4, 3};

    public static boolean isMasked(int pattern, int i, int j) {
        if (pattern == 1) {
            return ((i + j) & 1) == 0;
        }
        if (pattern == 2) {
            return (i & 1) == 0;
        }
        if (pattern == 3) {
            return j % 3 == 0;
        }
        if (pattern == 4) {
            return (i + j) % 3 == 0;
        }
        if (pattern == 5) {
            return (((i / 2) + (j / 3)) & 1) == 0;
        }
        if (pattern == 6) {
            return (i * j) % 6 == 0;
        }
        if (pattern == 7) {
            return (i * j) % 6 < 3;
        }
        // For example, i=1 and j=2 give (2%3)+3 = 5, which is odd, so the module is not masked.
        return (((i * j) % 3 + (i + j)) & 1) == 0;
    }
}

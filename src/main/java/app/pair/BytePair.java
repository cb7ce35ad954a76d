/*
 * Holds two byte arrays together; both references are fixed when the pair is constructed.
 */
package app.pair;

public final class BytePair {
    public final byte[] first;
    public final byte[] second;

    public BytePair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }
}

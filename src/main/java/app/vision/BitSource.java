/*
 * Reads big-endian bit fields from a byte array through a cursor made of byteOffset and bitOffset,
 * where bit 0 is a byte's most significant bit; each readBits call advances the cursor.
 */
package app.vision;

public final class BitSource {

    public final byte[] data;
    public int byteOffset;
    public int bitOffset;

    public BitSource(byte[] data) {
        this.data = data;
    }

    public BitSource(byte[] data, int byteOffset, int bitOffset) {
        this.data = data;
        this.byteOffset = byteOffset;
        this.bitOffset = bitOffset;
    }

    /**
     * Two bytes from offset 0 with bitOffset 3 give 16 - 3 = 13 bits.
     */
    public int bitsAvailable() {
        return 8 * (data.length - byteOffset) - bitOffset;
    }

    public int readBits(int numBits) {
        // A 32-bit read can set the sign bit, so such a result may come back negative.
        if (numBits < 1 || numBits > 32 || numBits > bitsAvailable()) {
            throw new IllegalArgumentException(String.valueOf(numBits));
        }
        int result = 0;
        // First, read remainder from possibly-partial byte
        if (bitOffset > 0) {
            int bitsLeft = 8 - bitOffset;
            int toRead = Math.min(numBits, bitsLeft);
            int bitsToNotRead = bitsLeft - toRead;
            int mask = (0xFF >> (8 - toRead)) << bitsToNotRead;
            result = (data[byteOffset] & mask) >> bitsToNotRead;
            numBits -= toRead;
            bitOffset += toRead;
            if (bitOffset == 8) {
                bitOffset = 0;
                byteOffset++;
            }
        }
        // Next read whole bytes
        if (numBits > 0) {
            while (numBits >= 8) {
                result = (result << 8) | (data[byteOffset] & 0xFF);
                byteOffset++;
                numBits -= 8;
            }
            // Finally read a partial byte
            if (numBits > 0) {
                int bitsToNotRead = 8 - numBits;
                int mask = (0xFF >> bitsToNotRead) << bitsToNotRead;
                result = (result << numBits)
                        | ((data[byteOffset] & mask) >> bitsToNotRead);
                bitOffset += numBits;
            }
        }
        return result;
    }
}

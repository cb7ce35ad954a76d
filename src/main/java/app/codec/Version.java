/*
 * Defines a fixed table of symbol versions. Each version has two dimension pairs and a kind 0
 * Buffer that carries an error-correction codeword count in its size and an array of SessionUtils
 * blocks in its data. The constructor sums the codeword total once from those blocks, so every
 * table entry holds a finished value. Entries 1 to 24 have equal second and third arguments, while
 * 25 to 48 have unequal ones. toString prints just the number.
 */
package app.codec;

import app.session.SessionUtils;

public final class Version {
    public final int number;
    public final int dataWidth;
    public final int dataHeight;
    public final int ecWidth;
    public final int ecHeight;
    /**
     * Its data must be a SessionUtils array, because the constructor casts it to that type and any
     * other kind fails there.
     */
    public final Buffer ecBlocks;
    /**
     * This is the sum of data plus error-correction codewords over all blocks.
     */
    public final int totalCodewords;

    public Version(
            int versionNumber,
            int symbolSizeRows,
            int symbolSizeColumns,
            int dataRegionSizeRows,
            int dataRegionSizeColumns,
            Buffer ecBlocks
    ) {
        // Arguments are stored by position: the second and third go to dataWidth and dataHeight,
        // the fourth and fifth to ecWidth and ecHeight.
        this.number = versionNumber;
        this.dataWidth = symbolSizeRows;
        this.dataHeight = symbolSizeColumns;
        this.ecWidth = dataRegionSizeRows;
        this.ecHeight = dataRegionSizeColumns;
        this.ecBlocks = ecBlocks;

        int totalCodewords = 0;
        // The same error-correction count applies to every block, whatever its data codeword
        // count.
        int ecCodewords = ecBlocks.size;
        for (SessionUtils ecBlock : (SessionUtils[]) ecBlocks.data) {
            int ecBlockCount = ecBlock.count;
            int dataCodewords = ecBlock.dataCodewords;
            // Each group adds count blocks of (ec + data) codewords. For example, size 12 and one
            // block with count 1 and 12 data codewords adds 1 * (12 + 12) = 24, and two groups are
            // summed.
            totalCodewords += ecBlockCount * (ecCodewords + dataCodewords);
        }
        this.totalCodewords = totalCodewords;
    }

    /**
     * Only the number is printed; dimensions and codeword counts are left out.
     */
    public String toString() {
        return String.valueOf(this.number);
    }

    /**
     * Entries run from number 1 to 48 in order, so the entry for number n sits at index n - 1.
     * Every entry except number 24 uses the single-block Buffer constructor. Number 24 passes two
     * SessionUtils and so takes the fixed count of 62 from the two-argument Buffer constructor.
     */
    public static final Version VERSIONS[] = new Version[] {
            new Version(1, 10, 10, 8, 8,
                    new Buffer(5, new SessionUtils(1,  3, 1))),
            new Version(2, 12, 12, 10, 10,
                    new Buffer(7, new SessionUtils(1,  5, 1))),
            new Version(3, 14, 14, 12, 12,
                    new Buffer(10, new SessionUtils(1,  8, 1))),
            new Version(4, 16, 16, 14, 14,
                    new Buffer(12, new SessionUtils(1, 12, 1))),
            new Version(5, 18, 18, 16, 16,
                    new Buffer(14, new SessionUtils( 1, 18, 1))),
            new Version(6, 20, 20, 18, 18,
                    new Buffer(18, new SessionUtils( 1, 22, 1))),
            new Version(7, 22, 22, 20, 20,
                    new Buffer(20, new SessionUtils( 1, 30, 1))),
            new Version(8, 24, 24, 22, 22,
                    new Buffer(24, new SessionUtils( 1, 36, 1))),
            new Version(9, 26, 26, 24, 24,
                    new Buffer(28, new SessionUtils( 1, 44, 1))),
            new Version(10, 32, 32, 14, 14,
                    new Buffer(36, new SessionUtils( 1, 62, 1))),
            new Version(11, 36, 36, 16, 16,
                    new Buffer(42, new SessionUtils( 1, 86, 1))),
            new Version(12, 40, 40, 18, 18,
                    new Buffer(48, new SessionUtils( 1, 114, 1))),
            new Version(13, 44, 44, 20, 20,
                    new Buffer(56, new SessionUtils( 1, 144, 1))),
            new Version(14, 48, 48, 22, 22,
                    new Buffer(68, new SessionUtils( 1, 174, 1))),
            new Version(15, 52, 52, 24, 24,
                    new Buffer(42, new SessionUtils( 2, 102, 1))),
            new Version(16, 64, 64, 14, 14,
                    new Buffer(56, new SessionUtils( 2, 140, 1))),
            new Version(17, 72, 72, 16, 16,
                    new Buffer(36, new SessionUtils( 4,  92, 1))),
            new Version(18, 80, 80, 18, 18,
                    new Buffer(48, new SessionUtils( 4, 114, 1))),
            new Version(19, 88, 88, 20, 20,
                    new Buffer(56, new SessionUtils( 4, 144, 1))),
            new Version(20, 96, 96, 22, 22,
                    new Buffer(68, new SessionUtils( 4, 174, 1))),
            new Version(21, 104, 104, 24, 24,
                    new Buffer(56, new SessionUtils( 6, 136, 1))),
            new Version(22, 120, 120, 18, 18,
                    new Buffer(68, new SessionUtils( 6, 175, 1))),
            new Version(23, 132, 132, 20, 20,
                    new Buffer(62, new SessionUtils( 8, 163, 1))),
            new Version(24, 144, 144, 22, 22,
                    new Buffer(
                            new SessionUtils( 8, 156, 1),
                            new SessionUtils( 2, 155, 1))),

            new Version(25, 8, 18,  6, 16,
                    new Buffer(7, new SessionUtils( 1,  5, 1))),
            new Version(26, 8,  32,  6, 14,
                    new Buffer(11, new SessionUtils( 1, 10, 1))),
            new Version(27, 12, 26, 10, 24,
                    new Buffer(14, new SessionUtils( 1, 16, 1))),
            new Version(28, 12, 36, 10, 16,
                    new Buffer(18, new SessionUtils( 1, 22, 1))),
            new Version(29, 16, 36, 14, 16,
                    new Buffer(24, new SessionUtils( 1, 32, 1))),
            new Version(30, 16, 48, 14, 22,
                    new Buffer(28, new SessionUtils( 1, 49, 1))),

            new Version(31, 8, 48, 6, 22,
                    new Buffer(15, new SessionUtils( 1, 18, 1))),
            new Version(32, 8, 64, 6, 14,
                    new Buffer(18, new SessionUtils( 1, 24, 1))),
            new Version(33, 8, 80, 6, 18,
                    new Buffer(22, new SessionUtils( 1, 32, 1))),
            new Version(34, 8, 96, 6, 22,
                    new Buffer(28, new SessionUtils( 1, 38, 1))),
            new Version(35, 8, 120, 6, 18,
                    new Buffer(32, new SessionUtils( 1, 49, 1))),
            new Version(36, 8, 144, 6, 22,
                    new Buffer(36, new SessionUtils( 1, 63, 1))),
            
            new Version(37, 12, 64, 10, 14,
                    new Buffer(27, new SessionUtils( 1, 43, 1))),
            new Version(38, 12, 88, 10, 20,
                    new Buffer(36, new SessionUtils( 1, 64, 1))),
            new Version(39, 16, 64, 14, 14,
                    new Buffer(36, new SessionUtils( 1, 62, 1))),
            new Version(40, 20, 36, 18, 16,
                    new Buffer(28, new SessionUtils( 1, 44, 1))),
            new Version(41, 20, 44, 18, 20,
                    new Buffer(34, new SessionUtils( 1, 56, 1))),
            new Version(42, 20, 64, 18, 14,
                    new Buffer(42, new SessionUtils( 1, 84, 1))),
            new Version(43, 22, 48, 20, 22,
                    new Buffer(38, new SessionUtils( 1, 72, 1))),
            new Version(44, 24, 48, 22, 22,
                    new Buffer(41, new SessionUtils( 1, 80, 1))),
            new Version(45, 24, 64, 22, 14,
                    new Buffer(46, new SessionUtils( 1, 108, 1))),
            new Version(46, 26, 40, 24, 18,
                    new Buffer(38, new SessionUtils( 1, 70, 1))),
            new Version(47, 26, 48, 24, 22,
                    new Buffer(42, new SessionUtils( 1, 90, 1))),
            new Version(48, 26, 64, 24, 14,
                    new Buffer(50, new SessionUtils( 1, 118, 1)))
    };
}

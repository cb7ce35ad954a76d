package app.vision;

/**
 * Immutable value object holding a width and a height.
 */
public final class Dimension implements Comparable<Dimension> {

    public final int width;
    public final int height;

    /**
     * Creates a Dimension with the given width and height.
     *
     * @param width desired width
     * @param height desired height
     */
    public Dimension(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Returns a dimension object scaled to the given target, with the same aspect ratio.
     *
     * @param otherDimension dimension to scale to fit within
     * @return new {@code Dimension} scaled to preserve the same aspect ratio <i>and</i> so that both
     *     dimensions are <= the ones given
     */
    public Dimension scaleToFit(Dimension otherDimension) {
        int targetWidth = otherDimension.width;
        int targetHeight = otherDimension.height;
        // Cross-multiplying compares aspect ratios without division. Example: 640x480 into 320x320
        // takes this branch and gives 320x240.
        if (width * targetHeight >= targetWidth * height) {
            // height <= targetHeight
            return new Dimension(targetWidth, height * targetWidth / width);
        } else {
            // width <= targetWidth
            return new Dimension(width * targetHeight / height, targetHeight);
        }
    }

    /**
     * Returns a dimension object scaled to the given target, with the same aspect ratio.
     *
     * @param otherDimension dimension to scale to fill
     * @return new {@code Dimension} scaled to preserve the same aspect ratio <i>and</i> so that both
     *     dimensions are >= the ones given
     */
    public Dimension scaleToFill(Dimension otherDimension) {
        int targetWidth = otherDimension.width;
        int targetHeight = otherDimension.height;
        // Example: 640x480 filling 320x320 takes the else branch. 640*320/480 truncates to 426,
        // giving 426x320. A zero width or height divides by zero, and sides above about 46340
        // overflow the products.
        if (width * targetHeight <= targetWidth * height) {
            // height >= targetHeight
            return new Dimension(targetWidth, height * targetWidth / width);
        } else {
            // width >= targetWidth
            return new Dimension(width * targetHeight / height, targetHeight);
        }
    }

    /**
     * Orders by area alone, so 2x8 and 4x4 compare as 0 although equals returns false for them.
     */
    @Override
    public int compareTo(Dimension otherDimension) {
        int thisArea = this.height * this.width;
        int oarea = otherDimension.height * otherDimension.width;
        if (oarea < thisArea) {
            return 1;
        }
        if (oarea > thisArea) {
            return -1;
        }
        return 0;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Matches exact class only, so a null or any other type is unequal.
        if (obj == null || Dimension.class != obj.getClass()) {
            return false;
        }
        Dimension other = (Dimension) obj;
        return this.width == other.width && this.height == other.height;
    }

    @Override
    public int hashCode() {
        // Example: 640x480 hashes to 31*640+480 = 20320.
        return 31 * width + height;
    }

    @Override
    public String toString() {
        // Example: "640x480".
        return width + "x" + height;
    }
}

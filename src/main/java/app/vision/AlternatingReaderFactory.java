package app.vision;

import app.binarize.ImageBinarizer;
import app.scan.BinaryImage;
import app.scan.CodeReader;
import app.scan.InvertedLuminance;
import app.scan.LuminanceData;

/** Switches between the normal and the inverted luminance data on every call. */
public final class AlternatingReaderFactory extends ReaderFactory {
    /**
     * False means the next call returns the non-inverted image. Every call flips it.
     */
    public boolean alternate;

    public AlternatingReaderFactory(CodeReader config) {
        super(config);
        this.alternate = false;
    }

    @Override
    public BinaryImage createReader(LuminanceData base) {
        // After construction the calls go normal, inverted, normal, and so on. Each call both
        // reads and changes the flag.
        if (alternate) {
            alternate = false;
            return new BinaryImage(
                    new ImageBinarizer(new InvertedLuminance(base)));
        } else {
            alternate = true;
            return new BinaryImage(new ImageBinarizer(base));
        }
    }
}

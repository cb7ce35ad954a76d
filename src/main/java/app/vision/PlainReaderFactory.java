package app.vision;

import app.binarize.ImageBinarizer;
import app.scan.BinaryImage;
import app.scan.CodeReader;
import app.scan.InvertedLuminance;
import app.scan.LuminanceData;

/** Builds binary images from the inverted luminance data. */
public final class PlainReaderFactory extends ReaderFactory {

    public PlainReaderFactory(CodeReader config) {
        super(config);
    }

    /**
     * Unlike the base class, every call binarizes the inverted luminance.
     */
    @Override
    public BinaryImage createReader(LuminanceData base) {
        return new BinaryImage(
                new ImageBinarizer(new InvertedLuminance(base)));
    }
}

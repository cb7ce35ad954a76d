/*
 * Overrides ReaderFactory so every call binarizes the inverted luminance data, with no plain pass;
 * the point collection inherited from the base class is unchanged.
 */
package app.vision;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;

/** Builds binary images from the inverted luminance data. */
public final class PlainReaderFactory extends ReaderFactory {

    public PlainReaderFactory(Reader config) {
        super(config);
    }

    @Override
    public BinaryBitmap createReader(LuminanceSource base) {
        return new BinaryBitmap(
                new HybridBinarizer(new InvertedLuminanceSource(base)));
    }
}

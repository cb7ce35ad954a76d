/*
 * Replaces ReaderFactory's bitmap step with one that flips between plain and inverted luminance
 * data, and keeps the base class's point collection.
 */
package app.vision;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.InvertedLuminanceSource;
import com.google.zxing.LuminanceSource;

/** Switches between the normal and the inverted luminance data on every call. */
public final class AlternatingReaderFactory extends ReaderFactory {
    public boolean alternate;

    public AlternatingReaderFactory(Reader config) {
        super(config);
        this.alternate = false;
    }

    /**
     * alternate starts false, so successive calls return plain, inverted, plain and so on. The
     * flag belongs to this instance, and any outside write to it shifts the sequence.
     */
    @Override
    public BinaryBitmap createReader(LuminanceSource base) {
        if (alternate) {
            alternate = false;
            return new BinaryBitmap(
                    new HybridBinarizer(new InvertedLuminanceSource(base)));
        } else {
            alternate = true;
            return new BinaryBitmap(new HybridBinarizer(base));
        }
    }
}

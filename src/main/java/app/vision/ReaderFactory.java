package app.vision;

import java.util.ArrayList;

import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.Reader;
import com.google.zxing.ResultPoint;
import com.google.zxing.LuminanceSource;
import com.google.zxing.ResultPointCallback;

/**
 * Collects the points reported while decoding and turns luminance data into binary images.
 */
public class ReaderFactory implements ResultPointCallback {

    /**
     * Raw list of every ResultPoint passed to foundPossibleResultPoint, in arrival order. Nothing here clears
     * it.
     */
    public final ArrayList listeners;
    public final Reader config;

    public ReaderFactory(Reader config) {
        this.listeners = new ArrayList<>();
        this.config = config;
    }

    @Override
    public final void foundPossibleResultPoint(ResultPoint listener) {
        listeners.add(listener);
    }

    /**
     * The base version binarizes the luminance as given, without inverting it.
     */
    public BinaryBitmap createReader(LuminanceSource base) {
        return new BinaryBitmap(new HybridBinarizer(base));
    }
}

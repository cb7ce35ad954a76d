package app.vision;

import java.util.ArrayList;

import app.binarize.ImageBinarizer;
import app.scan.BinaryImage;
import app.scan.CodeReader;
import app.scan.FoundPoint;
import app.scan.LuminanceData;
import app.scan.PointCallback;

/**
 * Collects the points reported while decoding and turns luminance data into binary images.
 */
public class ReaderFactory implements PointCallback {

    /**
     * Raw list of every FoundPoint passed to onPointFound, in arrival order. Nothing here clears
     * it.
     */
    public final ArrayList listeners;
    public final CodeReader config;

    public ReaderFactory(CodeReader config) {
        this.listeners = new ArrayList<>();
        this.config = config;
    }

    @Override
    public final void onPointFound(FoundPoint listener) {
        listeners.add(listener);
    }

    /**
     * The base version binarizes the luminance as given, without inverting it.
     */
    public BinaryImage createReader(LuminanceData base) {
        return new BinaryImage(new ImageBinarizer(base));
    }
}

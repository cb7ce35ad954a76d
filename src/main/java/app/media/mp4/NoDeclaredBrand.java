package app.media.mp4;

import extractor.FailureReason;

/**
 * Stateless failure reason. Share INSTANCE instead of creating new objects.
 */
public final class NoDeclaredBrand implements FailureReason {
    public static final NoDeclaredBrand INSTANCE = new NoDeclaredBrand();

    @Override
    public String toString() {
        return "NoDeclaredBrand";
    }
}

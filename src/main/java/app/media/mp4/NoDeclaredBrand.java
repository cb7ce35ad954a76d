/*
 * Shared singleton SniffFailure; its toString returns the class name.
 */
package app.media.mp4;

import androidx.media3.extractor.SniffFailure;

public final class NoDeclaredBrand implements SniffFailure {
    public static final NoDeclaredBrand INSTANCE = new NoDeclaredBrand();

    @Override
    public String toString() {
        return "NoDeclaredBrand";
    }
}

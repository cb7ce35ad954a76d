/*
 * Supplies Stream.toArray with a String array of the requested length. Mode does not change the
 * result, so the (String[]) casts in the list callbacks hold.
 */
package app.ui.handlers;

import java.util.function.IntFunction;

/**
 * Array generator for {@code Stream.toArray}; every mode creates a String array.
 */
public final class StringArrayGenerator implements IntFunction {

    public final int mode;

    public StringArrayGenerator(int mode) {
        this.mode = mode;
    }

    @Override
    public String[] apply(int length) {
        switch (mode) {
            case 0:
                return new String[length];
            case 1:
                return new String[length];
            default:
                return new String[length];
        }
    }
}

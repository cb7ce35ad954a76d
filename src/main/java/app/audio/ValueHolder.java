/*
 * Holds a single GmpState in a final field.
 */
package app.audio;

public final class ValueHolder {

    public final GmpState value;

    public ValueHolder(GmpState value) {
        this.value = value;
    }
}

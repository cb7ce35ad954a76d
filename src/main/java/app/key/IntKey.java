/*
 * Wraps an int as a value key. Two keys are equal exactly when their ints match, and the hash
 * mixes the int with two fixed booleans, so equal keys always share a hash.
 */
package app.key;

import java.util.Arrays;

public final class IntKey {
    public final int value;

    public IntKey(int i) {
        this.value = i;
    }

    @Override // java.lang.Object
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof IntKey) {
            IntKey intKey = (IntKey) obj;
            if (this.value == intKey.value) {
                return true;
            }
        }
        return false;
    }

    @Override // java.lang.Object
    public final int hashCode() {
        return Arrays.hashCode(new Object[]{Integer.valueOf(this.value), Boolean.FALSE, Boolean.TRUE});
    }
}

/*
 * Wraps an enum's constants array as a read-only Kotlin list. Size and positional reads go
 * straight to the array, and membership and index lookups use each constant's ordinal as its
 * position instead of scanning.
 */
package util.enums;

import java.io.Serializable;

import kotlin.collections.AbstractList;

/**
 * List of enum constants backed by the enum's values array, indexed by ordinal.
 */
public final class EnumEntries extends AbstractList implements EnumEntryList, Serializable {

    public final Enum[] entries;

    public EnumEntries(Enum[] entries) {
        super();
        this.entries = entries;
    }

    @Override
    public int getSize() {
        return this.entries.length;
    }

    @Override
    public boolean contains(Object element) {
        // The identity check at the ordinal's slot rejects constants of another enum type whose
        // ordinal falls in range. It relies on entries[i] having ordinal i.
        return element instanceof Enum && ((Enum) element).ordinal() >= 0
                && ((Enum) element).ordinal() < this.entries.length
                && this.entries[((Enum) element).ordinal()] == (Enum) element;
    }

    @Override
    public Object get(int index) {
        Enum[] enumArr = this.entries;
        int length = enumArr.length;
        if (index < 0 || index >= length) {
            // For example, index 5 on three constants throws with "index: 5, size: 3".
            throw new IndexOutOfBoundsException("index: " + index + ", size: " + length);
        }
        return enumArr[index];
    }

    @Override
    public int indexOf(Object element) {
        int ordinal;
        if (element instanceof Enum && (ordinal = ((Enum) element).ordinal()) >= 0
                && ordinal < this.entries.length && this.entries[ordinal] == (Enum) element) {
            return ordinal;
        }
        return -1;
    }

    @Override
    public int lastIndexOf(Object element) {
        // each constant occurs once, so the last index equals the first
        return indexOf(element);
    }
}

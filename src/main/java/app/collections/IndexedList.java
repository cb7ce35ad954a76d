/*
 * Pairs a copied list with an int index; equals, hashCode and toString use only the items, so
 * instances that differ only in index are equal.
 */
package app.collections;

import java.util.ArrayList;

public final class IndexedList {
    public final ArrayList items;
    public final int index;

    public IndexedList(int i, ArrayList arrayList) {
        // Copying here means later changes to the caller's list do not show in this one.
        this.items = new ArrayList(arrayList);
        this.index = i;
    }

    public final boolean equals(Object obj) {
        if (!(obj instanceof IndexedList)) {
            return false;
        }
        return this.items.equals(((IndexedList) obj).items);
    }

    public final int hashCode() {
        return this.items.hashCode();
    }

    public final String toString() {
        return "{ " + this.items + " }";
    }
}

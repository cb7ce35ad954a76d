/*
 * Base for lists that can only be read, built entirely on the subclass's size and get. Every
 * mutator throws, and searching, equality, hashing, copying, iteration and sublists are all
 * derived from indexed reads, so a subclass need only supply those two. Empty lists and empty
 * sublists reuse shared instances.
 */
package app.util;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.RandomAccess;

public abstract class ReadOnlyList extends AbstractReadOnlyCollection implements List, RandomAccess {
    /**
     * Shared by every empty list so iterating an empty list allocates nothing.
     */
    public static final ReadOnlyListIterator emptyIterator = new ReadOnlyListIterator(ImmutableLists.EMPTY, 0);

    /**
     * Copies elements from index 0 upward into dest, which must hold at least size slots; returns
     * the count written.
     */
    @Override
    public int copyInto(Object[] dest) {
        int size = this.size();
        for(int j = 0; j < size; j++) {
            dest[j] = get(j);
        }
        return size;
    }

    @Override
    public final void add(int index, Object element) {throw new UnsupportedOperationException();}

    @Override
    public final boolean addAll(int index, Collection newElements) {throw new UnsupportedOperationException();}

    /**
     * Inherits indexOf's rule, so contains(null) is always false.
     */
    @Override
    public final boolean contains(Object o) {return indexOf(o) >= 0;}

    /**
     * A full-range request returns this list and an empty range the shared empty list; otherwise a
     * view, so size 5 with (1, 3) gives a two-element view starting at index 1.
     */
    @Override
    public ReadOnlyList subList(int fromIndex, int toIndex) {
        Checks.checkRange(fromIndex, toIndex, size());
        int length = toIndex - fromIndex;
        if (length == size()) {
            return this;
        } else {
            return length == 0 ? ImmutableLists.EMPTY : new ReadOnlySubList(this, fromIndex, length);
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof List)) {
            return false;
        } else {
            List l1 = (List) obj;
            int n = size();
            if (n != l1.size()) {
                return false;
            } else if (l1 instanceof RandomAccess) {
                for(int i = 0; i < n; i++) {
                    Object a1 = get(i);
                    Object b = l1.get(i);
                    if (a1 != b && (a1 == null || !a1.equals(b))) {
                        return false;
                    }
                }
                return true;
            } else {
                ReadOnlyListIterator l2 = listIterator(0);
                Iterator l3 = l1.iterator();
                while(l2.hasNext()) {
                    if (!l3.hasNext()) {
                        return false;
                    }
                    Object a1 = l2.next();
                    Object b = l3.next();
                    if (a1 != b && (a1 == null || !a1.equals(b))) {
                        return false;
                    }
                }
                // Also fails if the other list still has elements after this one is exhausted.
                return !l3.hasNext();
            }
        }
    }

    @Override
    public final ReadOnlyListIterator listIterator(int index) {
        int i = size();
        // Accepts index equal to size, which places the cursor after the last element.
        if (index >= 0 && index <= i) {
            return this.isEmpty() ? emptyIterator : new ReadOnlyListIterator(this, index);}
        throw new IndexOutOfBoundsException(Checks.describeIndex(index, "index", i));
    }

    @Override
    public final int hashCode() {
        int hash = 1;
        for(int n = this.size(), i = 0; i < n; i++) {
            hash = 31 * hash + get(i).hashCode();
        }
        return hash;
    }

    @Override
    public final int indexOf(Object o) {
        if (o == null) {
            return -1;
        } else {
            int n = this.size();
            for(int i = 0; i < n; i++) {
                if (o.equals(get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public final Iterator iterator() {
        return this.listIterator(0);
    }

    @Override
    public final int lastIndexOf(Object o) {
        if (o == null) {
            return -1;
        } else {
            for(int i = this.size() - 1; i >= 0; i--) {
                if (o.equals(get(i))) {
                    return i;
                }
            }
            return -1;
        }
    }

    @Override
    public final ListIterator listIterator() {
        return this.listIterator(0);
    }

    @Override
    public final Object remove(int index) {
        throw new UnsupportedOperationException();
    }

    @Override
    public final Object set(int index, Object element) {
        throw new UnsupportedOperationException();
    }
}

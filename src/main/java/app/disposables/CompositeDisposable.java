/*
 * Groups Disposable objects so they can be disposed together. They are kept in one of two
 * containers chosen by kind: kind 0 uses a k_2 instance created on the first add, any other kind a
 * LinkedList. add, remove and dispose share the volatile disposed flag and the container field,
 * checking the flag without the lock and again inside synchronized(this). After dispose the
 * container is dropped, later adds dispose their argument at once and return false, and removes
 * return false. dispose tries every child and throws the collected failures afterwards.
 */
package app.disposables;

import androidx.datastore.preferences.protobuf.k_2;

import composite.CompositeException;

import exceptions.ExceptionWrapper;

import fatal.FatalErrors;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public final class CompositeDisposable implements Disposable {
    public final int kind;

    /**
     * Volatile so the unlocked checks see a dispose made on another thread; it only ever changes
     * from false to true, and only inside the lock.
     */
    public volatile boolean disposed;
    /**
     * Holds the k_2 instance for kind 0 or a LinkedList otherwise; it is null until the first add
     * and again after dispose.
     */
    public Object container;

    public CompositeDisposable(int kind) { this.kind = kind; }

    @Override
    public void dispose() {
        switch (kind) {
            case 0:
                // The unlocked read skips the lock once disposed, and the locked re-check ensures
                // that only one caller takes the container.
                if (!disposed) {
                    k_2 set;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }

                        disposed = true;
                        set = (k_2) container;
                        // The container is detached under the lock, and the children are disposed
                        // after the lock is released. Child dispose calls therefore never run
                        // while this object's lock is held.
                        container = null;
                    }

                    if (set != null) {
                        List<Throwable> throwableList = null;
                        // Scans the raw slot array. Empty slots are null and fail the instanceof
                        // test, so only stored disposables are disposed.
                        for (Object o : (Object[]) set.d) {
                            if (o instanceof Disposable) {
                                try {
                                    ((Disposable) o).dispose();
                                } catch (Throwable ex) {
                                    // A failing child does not stop the rest. Each throwable goes
                                    // through FatalErrors.throwIfFatal and is collected. After the
                                    // loop a single failure is rethrown through
                                    // ExceptionWrapper.wrap, and two or more are thrown together
                                    // as a CompositeException.
                                    FatalErrors.throwIfFatal(ex);
                                    if (throwableList == null) {
                                        throwableList = new ArrayList<>();
                                    }

                                    throwableList.add(ex);
                                }
                            }
                        }

                        if (throwableList != null) {
                            if (throwableList.size() == 1) {
                                throw ExceptionWrapper.wrap(throwableList.get(0));
                            }
                            throw new CompositeException(throwableList);
                        }
                    }
                }
                break;
            default:
                if (!disposed) {
                    List<Disposable> object;
                    synchronized (this) {
                        if (disposed) {
                            return;
                        }

                        disposed = true;
                        object = (LinkedList) container;
                        container = null;
                    }

                    if (object != null) {
                        List<Throwable> throwableList = null;
                        // Uses the same collect-then-throw handling as kind 0, but disposes every
                        // list element in insertion order without a type check.
                        for (Object o : object) {
                            try {
                                ((Disposable) o).dispose();
                            } catch (Throwable ex) {
                                FatalErrors.throwIfFatal(ex);
                                if (throwableList == null) {
                                    throwableList = new ArrayList<>();
                                }

                                throwableList.add(ex);
                            }
                        }

                        if (throwableList != null) {
                            if (throwableList.size() == 1) {
                                throw ExceptionWrapper.wrap((Throwable) throwableList.get(0));
                            }
                            throw new CompositeException(throwableList);
                        }
                    }
                }
                break;
        }
    }

    public boolean add(Disposable d) {
        switch (kind) {
            case 0:
                // If the composite is already disposed, seen either before or inside the lock,
                // control falls through: d is disposed immediately and false is returned, so
                // nothing added late stays live.
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            k_2 set = (k_2) container;

                            if (set == null) {
                                set = new k_2();
                                // 16 slots with a 0.75 load factor
                                int capacity = 1 << 32 - Integer.numberOfLeadingZeros(15);
                                set.a = capacity - 1;
                                set.c = (int) (0.75F * capacity);
                                set.d = new Object[capacity];
                                container = set;
                            }

                            set.a(d);
                            return true;
                        }
                    }
                }

                d.dispose();
                return false;
            default:
                if (!disposed) {
                    synchronized (this) {
                        if (!disposed) {
                            LinkedList<Disposable> objects = (LinkedList) container;

                            if (objects == null) {
                                objects = new LinkedList<>();
                                container = objects;
                            }

                            // LinkedList accepts duplicates, so adding the same disposable twice
                            // stores it twice and disposes it twice.
                            objects.add(d);
                            return true;
                        }
                    }
                }

                d.dispose();
                return false;
        }
    }

    public boolean remove(Disposable d) {
        switch (kind) {
            case 0:
                if (disposed) {
                    return false;
                }

                synchronized (this) {
                    if (disposed) {
                        return false;
                    }

                    k_2 set = (k_2) container;
                    if (set != null) {
                        // open addressing with linear probing over the set's slots
                        Object[] keys = (Object[]) set.d;
                        int mask = set.a;
                        // The hash code is multiplied by a fixed constant, its high 16 bits are
                        // folded into the low ones, and the mask keeps the index inside the array;
                        // with mask 15 the low 4 bits pick the starting slot.
                        int hash = d.hashCode() * -1640531527;
                        int pos = (hash ^ hash >>> 16) & mask;
                        Object current = keys[pos];
                        // Probing ends with false at the first null slot. On a match, the slot,
                        // the mask and the array are passed to set.w.
                        while (current != null) {
                            if (current.equals(d)) {
                                set.w(pos, mask, keys);
                                return true;
                            }
                            pos = pos + 1 & mask;
                            current = keys[pos];
                        }
                    }
                    return false;
                }
            default:
                if (disposed) {
                    return false;
                }

                synchronized (this) {
                    if (disposed) {
                        return false;
                    }
                    LinkedList<Disposable> objects = (LinkedList) container;
                    // LinkedList.remove drops only the first equal element and returns false when
                    // none is present or the list was never created.
                    return objects != null && objects.remove(d);
                }
        }
    }

    public boolean removeAndDispose(Disposable d) {
        switch (kind) {
            case 0:
                // d is disposed only when this call actually removed it, so a disposable never
                // added, already removed, or left behind after the composite was disposed is not
                // touched here.
                if (remove(d)) {
                    d.dispose();
                    return true;
                }

                return false;
            default:
                if (remove(d)) {
                    d.dispose();
                    return true;
                }

                return false;
        }
    }
}

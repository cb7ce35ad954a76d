/*
 * Abstract set of atomic compare-and-set operations on a TaskFuture's listeners, value and
 * waiters, plus plain setters for a WaiterNode's next link and thread; subclasses supply how these
 * updates are performed.
 */
package app.util;

import concurrent.ListenerNode;
import concurrent.TaskFuture;
import concurrent.WaiterNode;

public abstract class SyncHelper {

    public abstract boolean compareAndSetListeners(TaskFuture future, ListenerNode expect, ListenerNode update);

    public abstract boolean compareAndSetValue(TaskFuture future, Object expect, Object update);

    public abstract boolean compareAndSetWaiters(TaskFuture future, WaiterNode expect, WaiterNode update);

    public abstract void setWaiterNext(WaiterNode waiter, WaiterNode next);

    public abstract void setWaiterThread(WaiterNode waiter, Thread thread);
}

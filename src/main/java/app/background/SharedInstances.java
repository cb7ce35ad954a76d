/*
 * Static instances built once at class load; emptyRunnable uses kind 0, so running it does
 * nothing.
 */
package app.background;

import p8.e_2;

import q7.f_2;

public abstract class SharedInstances {
    public static final BackgroundRunnable emptyRunnable = new BackgroundRunnable(0);
    public static final e_2 idleTask = new e_2(1);
    public static final f_2 pendingTask = new f_2(1);
}

/*
 * Immutable clock setting: a base amount and an increment named as milliseconds, plus a countsDown
 * flag, all set once by the constructor.
 */
package app.ui.listeners;

public final class TimeControlSpec {
    public final long baseMillis, incrementMillis;
    public final boolean countsDown;

    public TimeControlSpec(long baseMillis, long incrementMillis, boolean countsDown) {
        this.baseMillis = baseMillis;
        this.incrementMillis = incrementMillis;
        this.countsDown = countsDown;
    }
}

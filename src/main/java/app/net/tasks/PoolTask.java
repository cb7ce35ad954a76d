/*
 * Runs one pass of a task whose behaviour is chosen by kind. Kind 0 calls invoke on the target.
 * Kind 1, set by the pool constructor, scans the target's connection queue and removes at most one
 * idle connection. Any other kind calls J.l(2, 0, false) on the target and passes an IOException
 * to its a method. Kinds other than 1 return -1. Kind 1 returns a nanosecond delay, returns 0
 * after acting or when its candidate changed, and returns -1 when the queue holds no connections.
 */
package app.net.tasks;

import fe.n_2;
import fe.o_2;

import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.ConcurrentLinkedQueue;

import kd.h_2;

public final class PoolTask extends Task {
    public final int kind;
    public final Object target;

    public PoolTask(int kind, Object target, String str) {
        super(str, true);
        this.kind = kind;
        this.target = target;
    }

    public PoolTask(o_2 connectionPool, String str) {
        super(str, true);
        this.kind = 1;
        this.target = connectionPool;
    }

    @Override
    public final long runOnce() {
        Object obj = this.target;
        switch (this.kind) {
            default:
                ie.o_2 connectionState = (ie.o_2) obj;
                try {
                    connectionState.J.l(2, 0, false);
                } catch (IOException e) {
                    connectionState.a(2, 2, e);
                }
                return -1L;
            case 0:
                ((jd.a) obj).invoke();
                return -1L;
            case 1:
                // Closes the connection idle longest once it passes the keep-alive time
                // or more than five connections are idle; otherwise returns the wait until the next check.
                o_2 connectionPool = (o_2) obj;
                // The scan and the recheck below share this one timestamp, and the recheck only
                // works because the value is the same in both.
                long nanoTime = System.nanoTime();
                int inUseCount = 0;
                int idleCount = 0;
                // Starting at MIN_VALUE makes the first idle connection always become the
                // candidate.
                long longestIdle = Long.MIN_VALUE;
                n_2 longestIdleConnection = null;
                for (n_2 connection : (ConcurrentLinkedQueue<n_2>) connectionPool.d) {
                    h_2.d("connection", connection);
                    synchronized (connection) {
                        if (connectionPool.b(connection, nanoTime) > 0) {
                            inUseCount++;
                        } else {
                            idleCount++;
                            long idleDuration = nanoTime - connection.q;
                            if (idleDuration > longestIdle) {
                                longestIdleConnection = connection;
                                longestIdle = idleDuration;
                            }
                        }
                    }
                }
                long keepAlive = connectionPool.a_2;
                // Example with keepAlive 300 s: two idle connections at 120 s and 40 s return 180
                // s. A longest idle of 310 s, or six idle connections of any age, go on to
                // removal.
                if (longestIdle < keepAlive && idleCount <= 5) {
                    if (idleCount > 0) {
                        return keepAlive - longestIdle;
                    }
                    // With no idle connections, this returns a full keepAlive if any connection is
                    // in use, and -1 if there are none.
                    return inUseCount > 0 ? keepAlive : -1L;
                }
                h_2.b(longestIdleConnection);
                synchronized (longestIdleConnection) {
                    // The candidate is checked again under its lock. Since longestIdle was
                    // nanoTime minus q, the sum differs from nanoTime only if q changed. A changed
                    // q or a non-empty p returns 0 without removing anything.
                    if (!longestIdleConnection.p.isEmpty()) {
                        return 0L;
                    }
                    if (longestIdleConnection.q + longestIdle != nanoTime) {
                        return 0L;
                    }
                    longestIdleConnection.j = true;
                    connectionPool.d.remove(longestIdleConnection);
                }
                // The socket is passed to ce.b_2.e after the lock is released. If the queue is
                // then empty, b.a() is called.
                Socket socket = longestIdleConnection.d;
                h_2.b(socket);
                ce.b_2.e(socket);
                if (connectionPool.d.isEmpty()) {
                    connectionPool.b.a();
                }
                return 0L;
        }
    }
}

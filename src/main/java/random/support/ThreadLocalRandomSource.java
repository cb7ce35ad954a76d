package random.support;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import kd.h_2;

/**
 * Returns the calling thread's generator; it should not be shared across threads.
 */
public final class ThreadLocalRandomSource extends md.a {
    @Override // md.a
    public Random a() {
        ThreadLocalRandom current = ThreadLocalRandom.current();
        h_2.d("current(...)", current);
        return current;
    }
}

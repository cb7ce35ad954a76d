package app.util2;

import be.a0_2;

import f8.f_2;
import f8.t_2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * c returns a new checker only when the set taken from scanner is empty. Any element leads to an
 * exception instead.
 */
public final class EmptyClassSetChecker implements f_2 {
    public static final EmptyClassSetChecker INSTANCE = new EmptyClassSetChecker();

    @Override
    public Object c(a0_2 scanner) {
        Set all = scanner.g(t_2.a(ListUtils.class));
        EmptyClassSetChecker emptyClassSet = new EmptyClassSetChecker();
        new HashMap<>();
        new HashMap<>();
        Iterator iterator = all.iterator();
        if (iterator.hasNext()) {
            // No element of the set can be cast to the expected type.
            iterator.next().getClass();
            throw new ClassCastException();
        }
        return emptyClassSet;
    }
}

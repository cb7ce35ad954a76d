package app.util2;

import com.google.firebase.components.ComponentContainer;
import com.google.firebase.components.ComponentFactory;
import com.google.firebase.components.Qualified;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * create returns a new checker only when the set taken from scanner is empty. Any element leads to an
 * exception instead.
 */
public final class EmptyClassSetChecker implements ComponentFactory {
    public static final EmptyClassSetChecker INSTANCE = new EmptyClassSetChecker();

    @Override
    public Object create(ComponentContainer scanner) {
        Set all = scanner.setOf(Qualified.unqualified(ListUtils.class));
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

/*
 * Wraps one object, null included, in a fixed one-element list from Collections.singletonList;
 * adding or removing elements later throws.
 */
package app.util2;

import java.util.Collections;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

public abstract class ListUtils {
    public static List wrapInList(Object obj) {
        List singletonList = Collections.singletonList(obj);
        Intrinsics.checkNotNullExpressionValue(singletonList, "singletonList(...)");
        return singletonList;
    }
}

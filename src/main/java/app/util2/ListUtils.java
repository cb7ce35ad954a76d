package app.util2;

import java.util.Collections;
import java.util.List;

import kd.h_2;

public abstract class ListUtils {
    /**
     * The returned list is fixed-size and immutable, and it holds obj even when obj is null.
     */
    public static List wrapInList(Object obj) {
        List singletonList = Collections.singletonList(obj);
        h_2.d("singletonList(...)", singletonList);
        return singletonList;
    }
}

/*
 * Singleton consumer whose class initialization builds a three-level chain on FieldTag, tagging a
 * SearchCallback(1) with 2 and 3 through annotate calls, then seals it; accept never completes
 * normally.
 */
package app.util;

import core.MathUtils;

import encoding.ThrowingConsumer;

public final class NestedRecordSchema implements ThrowingConsumer {
    public static final NestedRecordSchema INSTANCE = new NestedRecordSchema();

    static {
        Class<FieldTag> clazz = FieldTag.class;
        MathUtils.seal(
                MathUtils.annotate(clazz,
                        MathUtils.tagged(MathUtils.annotate(clazz,
                                MathUtils.tagged(MathUtils.annotate(clazz, new SearchCallback(1)), 2)), 3)));
    }

    @Override
    public final void accept(Object o, Object o2) {
        // Throws the result of MathUtils.unsupported for the first argument; the second argument
        // is not read.
        throw MathUtils.unsupported(o);
    }
}

/*
 * Singleton consumer whose class initialization builds a four-level chain on FieldTag,
 * interleaving annotate calls with tags 2, 3 and 4 around a SearchCallback(1), then seals it;
 * accept never completes normally.
 */
package app.util;

import core.MathUtils;

import encoding.ThrowingConsumer;

public final class DeepRecordSchema implements ThrowingConsumer {
    public static final DeepRecordSchema INSTANCE = new DeepRecordSchema();

    static {
        Class<FieldTag> clazz = FieldTag.class;
        // The innermost annotate wraps the SearchCallback; each outer annotate wraps the previous
        // tagged result, so tag 2 sits innermost and tag 4 outermost.
        MathUtils.seal(
                MathUtils.annotate(clazz,
                        MathUtils.tagged(MathUtils.annotate(clazz,
                                MathUtils.tagged(MathUtils.annotate(clazz,
                                        MathUtils.tagged(MathUtils.annotate(clazz, new SearchCallback(1)), 2)), 3)), 4)));
    }

    @Override
    public final void accept(Object o, Object o2) {
        // Throws the result of MathUtils.unsupported for the first argument; the second argument
        // is not read.
        throw MathUtils.unsupported(o);
    }
}

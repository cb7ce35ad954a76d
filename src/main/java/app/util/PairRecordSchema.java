/*
 * Singleton consumer whose class initialization annotates FieldTag with a SearchCallback(1), tags
 * it 2, annotates again and seals the result; accept never completes normally.
 */
package app.util;

import core.MathUtils;

import encoding.ThrowingConsumer;

public final class PairRecordSchema implements ThrowingConsumer {
    public static final PairRecordSchema INSTANCE = new PairRecordSchema();

    static {
        Class<FieldTag> clazz = FieldTag.class;
        MathUtils.seal(
                MathUtils.annotate(clazz,
                        MathUtils.tagged(MathUtils.annotate(clazz, new SearchCallback(1)), 2)));
    }

    @Override
    public final void accept(Object obj, Object obj2) {
        // The second argument is not read.
        throw MathUtils.unsupported(obj);
    }
}

package app.util;

import core.MathUtils;

import encoding.ThrowingConsumer;

public final class SimpleRecordSchemaC implements ThrowingConsumer {
    public static final SimpleRecordSchemaC INSTANCE = new SimpleRecordSchemaC();

    static {
        // Seals a single FieldTag annotation at class load.
        MathUtils.seal(MathUtils.annotate(FieldTag.class, new SearchCallback(1)));
    }

    @Override
    public final void accept(Object o, Object o2) {
        // Always throws and never returns.
        throw MathUtils.unsupported(o);
    }
}

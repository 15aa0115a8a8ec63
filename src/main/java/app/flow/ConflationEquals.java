package app.flow;

import kotlin.jvm.functions.Function2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

/**
 * Equivalence test for conflation; the answer comes straight from Intrinsics.areEqual on both values.
 */
final class ConflationEquals extends Lambda implements Function2 {
    public static final ConflationEquals INSTANCE = new ConflationEquals();

    ConflationEquals() {
        super(2);
    }

    @Override
    public final Boolean invoke(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }
}

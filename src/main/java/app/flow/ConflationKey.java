/*
 * A key selector that returns each value unchanged, so values serve as their own keys. One
 * instance is shared.
 */
package app.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

final class ConflationKey extends Lambda implements Function1 {
    public static final ConflationKey INSTANCE = new ConflationKey();

    ConflationKey() {
        super(1);
    }

    @Override
    public final Object invoke(Object it) {
        return it;
    }
}

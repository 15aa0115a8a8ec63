package app.flow;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Passes a value on only when its key is not equivalent to the previous value's key; the first
 * value always passes.
 */
final class ConflationWrapper implements SuspendAction {
    private final SuspendAction upstream;
    final Function1 keyFn;
    final Function2 valueEquals;

    ConflationWrapper(SuspendAction upstream, Function1 keyFn, Function2 valueEquals) {
        this.upstream = upstream;
        this.keyFn = keyFn;
        this.valueEquals = valueEquals;
    }

    @Override
    public Object collect(SuspendConsumer consumer, Continuation continuation) {
        // A fresh marker per collection, so no key equals it before the first value.
        final Object none = new Object();
        final Object[] previousKey = {none};
        return upstream.collect((value, c) -> {
            Object key = keyFn.invoke(value);
            if (previousKey[0] != none && (Boolean) valueEquals.invoke(previousKey[0], key)) {
                return Unit.INSTANCE;
            }
            previousKey[0] = key;
            return consumer.emit(value, c);
        }, continuation);
    }
}

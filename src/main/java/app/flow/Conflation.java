/*
 * Wraps a SuspendAction in a ConflationWrapper built from a key selector and an equivalence test.
 * distinct always passes the shared identity key and the Intrinsics.areEqual comparison. wrap
 * returns the action unchanged when it already carries those same two function objects, so
 * wrappers do not stack.
 */
package app.flow;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

abstract class Conflation {
    private static final Function1 sameKey = ConflationKey.INSTANCE;
    private static final Function2 sameValue = ConflationEquals.INSTANCE;

    public static final SuspendAction distinct(SuspendAction suspendAction) {
        return wrap(suspendAction, sameKey, sameValue);
    }

    private static final SuspendAction wrap(SuspendAction suspendAction, Function1 keySelector, Function2 areEquivalent) {
        // Already wrapped with the same key and comparison: reuse it
        if (suspendAction instanceof ConflationWrapper) {
            ConflationWrapper conflationWrapper = (ConflationWrapper) suspendAction;
            // The comparison is by reference, so only the very same function objects count.
            // Because distinct always passes the shared instances, calling it on its own result
            // returns that result as is.
            if (conflationWrapper.keyFn == keySelector && conflationWrapper.valueEquals == areEquivalent) {
                return suspendAction;
            }
        }
        return new ConflationWrapper(suspendAction, keySelector, areEquivalent);
    }
}

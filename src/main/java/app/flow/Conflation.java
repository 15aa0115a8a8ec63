package app.flow;

import f3.l_2;
import f3.p_2;

abstract class Conflation {
    /**
     * Shared singletons matter: wrap matches wrappers by reference, so new instances here would
     * stop reuse.
     */
    private static final l_2 sameKey = ConflationKey.INSTANCE;
    private static final p_2 sameValue = ConflationEquals.INSTANCE;

    public static final SuspendAction distinct(SuspendAction suspendAction) {
        return wrap(suspendAction, sameKey, sameValue);
    }

    private static final SuspendAction wrap(SuspendAction suspendAction, l_2 keySelector, p_2 areEquivalent) {
        // Already wrapped with the same key and comparison: reuse it
        if (suspendAction instanceof ConflationWrapper) {
            ConflationWrapper conflationWrapper = (ConflationWrapper) suspendAction;
            // Reference comparison, not equals, so only these exact function objects count as the
            // same wrapping.
            if (conflationWrapper.keyFn == keySelector && conflationWrapper.valueEquals == areEquivalent) {
                return suspendAction;
            }
        }
        return new ConflationWrapper(suspendAction, keySelector, areEquivalent);
    }
}

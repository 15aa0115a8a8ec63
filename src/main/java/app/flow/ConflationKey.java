package app.flow;

import g3.l_2;

/**
 * Identity key selector: each value is its own key, so whole values are compared.
 */
final class ConflationKey extends l_2 implements f3.l_2 {
    public static final ConflationKey INSTANCE = new ConflationKey();

    ConflationKey() {
        super(1);
    }

    @Override
    public final Object k(Object it) {
        return it;
    }
}

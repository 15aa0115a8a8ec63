package app.flow;

import f3.p_2;

import g3.k_2;
import g3.l_2;

/**
 * Equivalence test for conflation; the answer comes straight from k_2.a on both values.
 */
final class ConflationEquals extends l_2 implements p_2 {
    public static final ConflationEquals INSTANCE = new ConflationEquals();

    ConflationEquals() {
        super(2);
    }

    @Override
    public final Boolean i(Object first, Object second) {
        return k_2.a(first, second);
    }
}

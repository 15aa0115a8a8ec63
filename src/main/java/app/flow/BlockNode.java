package app.flow;

import f3.p_2;

import p3.r_2;

import u2.s_2;

/**
 * Runs the wrapped block on each collection; the context, capacity and overflow go to the
 * superclass unchanged.
 */
abstract class BlockNode extends r3.a_2 {
    private final p_2 block;

    public BlockNode(p_2 block, x2.g_2 context, int capacity, p3.a_2 overflow) {
        super(context, capacity, overflow);
        this.block = block;
    }

    @Override
    protected Object d(r_2 scope, x2.d_2 continuation) {
        Object result = this.block.i(scope, continuation);
        // The block's result is returned only when it equals y2.b_2.c(); every other result
        // becomes s_2.a.
        return result == y2.b_2.c() ? result : s_2.a;
    }

    @Override
    public String toString() {
        return "block[" + this.block + "] -> " + super.toString();
    }
}

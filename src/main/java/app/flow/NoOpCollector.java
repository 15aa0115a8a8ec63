package app.flow;

abstract class NoOpCollector {
    /**
     * Every call returns immediately and keeps no state.
     */
    public static final void accept(SuspendConsumer consumer) {
        // Intentionally does nothing
    }
}

/*
 * Callbacks the host context implements to learn of history updates and deletions.
 */
package history;

public interface HistoryListener {
    void onUpdated();
    void onDeleted();
}

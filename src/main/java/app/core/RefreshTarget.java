/*
 * A single refresh callback, held by RefreshController as its target.
 */
package app.core;

public interface RefreshTarget {
    void refresh();
}

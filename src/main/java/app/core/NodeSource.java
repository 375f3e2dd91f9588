/*
 * Generic interface over a node type N that declares no methods of its own.
 */
package app.core;

public interface NodeSource<N> {
}

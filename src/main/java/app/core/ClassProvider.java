/*
 * One-method interface that returns an owner object typed only as Object.
 */
package app.core;

public interface ClassProvider {
    Object getOwnerClass();
}

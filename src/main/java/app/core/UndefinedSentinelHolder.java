/*
 * Supplies one shared unique object whose identity can serve as a sentinel.
 */
package app.core;

public abstract class UndefinedSentinelHolder<T> {
  public static final Object SENTINEL = new Object() {};
}

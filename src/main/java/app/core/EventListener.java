/*
 * Generic callback with a single method that receives an event of type E.
 */
package app.core;

public interface EventListener<E> {
    void onEvent(E event);
}

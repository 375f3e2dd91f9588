/*
 * Maps one value to another, both typed only as Object.
 */
package app.core;

public interface UnaryFunction {
    Object transform(Object value);
}

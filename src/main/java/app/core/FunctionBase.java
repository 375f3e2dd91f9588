package app.core;

/**
 * A function object that reports its arity.
 */
public interface FunctionBase extends kotlin.jvm.internal.FunctionBase<Object> {
}

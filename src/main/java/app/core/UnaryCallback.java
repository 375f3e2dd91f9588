package app.core;

import kotlin.jvm.functions.Function1;

/**
 * A one-argument callback written in Java that Kotlin takes as a lambda, e.g. a permission result.
 */
public interface UnaryCallback extends Function1<Object, Object> {
}

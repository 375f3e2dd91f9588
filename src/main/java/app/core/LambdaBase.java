package app.core;

import kotlin.jvm.internal.Lambda;

/**
 * Base of Java classes that stand in for Kotlin lambdas; the arity is kept by kotlin's Lambda.
 */
public abstract class LambdaBase extends Lambda<Object> {
    public LambdaBase(int arity) {
        super(arity);
    }
}

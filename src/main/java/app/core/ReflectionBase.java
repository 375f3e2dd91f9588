package app.core;

import kotlin.jvm.internal.CallableReference;

/**
 * A callable reference to a member of owner, bound to receiver. Bit 1 of flags marks a top-level
 * declaration.
 */
public abstract class ReflectionBase extends CallableReference {
    public ReflectionBase(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, (flags & 1) == 1);
    }
}

/*
 * Abstract ReflectionBase that also implements CallableMetadata, passing its receiver, owner,
 * name, signature and flags straight to the superclass.
 */
package app.core;

public abstract class CallableReference extends ReflectionBase implements CallableMetadata {
    public CallableReference(Object receiver, Class owner, String name, String signature, int flags) {
        super(receiver, owner, name, signature, flags);
    }
}

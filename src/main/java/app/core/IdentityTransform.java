/*
 * Shared one-argument function that returns its input unchanged, null included.
 */
package app.core;

public final class IdentityTransform extends LambdaBase implements UnaryFunction {
    public static final IdentityTransform INSTANCE = new IdentityTransform();

    public IdentityTransform() {
        super(1);
    }

    @Override
    public final Object transform(Object value) {
        return value;
    }
}

/*
 * One-argument function that casts its input to ExecutionContext.Element and returns it only when
 * it is a ThreadBoundElement, otherwise null.
 */
package app.core;

public final class CastTransform extends LambdaBase implements UnaryFunction {
    public static final CastTransform INSTANCE = new CastTransform();

    public CastTransform() {
        super(1);
    }

    @Override
    public Object transform(Object value) {
        ExecutionContext.Element element = (ExecutionContext.Element) value;
        return element instanceof ThreadBoundElement ? element : null;
    }
}

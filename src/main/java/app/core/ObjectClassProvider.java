/*
 * Single shared ClassProvider whose owner class is always Object.class.
 */
package app.core;

public final class ObjectClassProvider extends LambdaBase implements ClassProvider {
  public static final ObjectClassProvider INSTANCE = new ObjectClassProvider();

  public ObjectClassProvider() {
    super(0);
  }

  @Override
  public Object getOwnerClass() {
    return Object.class;
  }
}

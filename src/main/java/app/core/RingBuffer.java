/*
 * Holds a head index, a size count and a 16-slot backing array.
 */
package app.core;

public class RingBuffer<T> {
  public int head;
  public int size;
  public Object[] elements = new Object[16];
}

/*
 * Comparator singleton whose compare casts both arguments to Integer, which throws
 * ClassCastException for any other type, and then returns 0.
 */
package app.core;

import java.util.Comparator;

public final class IntComparator implements Comparator {
    public static final IntComparator INSTANCE = new IntComparator();

    @Override
    public final int compare(Object first, Object second) {
        Integer firstValue = (Integer) first;
        Integer secondValue = (Integer) second;
        return 0;
    }
}

package app.core;

import java.util.Comparator;

public final class IntComparator implements Comparator {
    public static final IntComparator INSTANCE = new IntComparator();

    @Override
    public final int compare(Object obj, Object obj2) {
        // Both arguments are cast to Integer; other types throw ClassCastException.
        Integer num = (Integer) obj;
        Integer num2 = (Integer) obj2;
        return 0;
    }
}

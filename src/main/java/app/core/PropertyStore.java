package app.core;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory mirror of values kept in the preferences file, so repeated reads avoid the disk.
 * Every access to cache must hold lock.
 */
public final class PropertyStore {
    public static final PropertyStore INSTANCE = new PropertyStore();
    public static final Object lock = new Object();
    public static final Map<String, Object> cache = new HashMap<>();

    private PropertyStore() {
    }
}

/*
 * Static wrappers that each call the same-named Intrinsics method, giving Java code Kotlin's null
 * checks and null-aware equality.
 */
package app.core;

import kotlin.jvm.internal.Intrinsics;

/**
 * The null and equality checks Kotlin-style code needs, handed on to kotlin's Intrinsics.
 */
public final class KotlinChecks {
    private KotlinChecks() {
    }

    /**
     * Throws a NullPointerException naming the parameter when value is null.
     */
    public static void checkNotNullParameter(Object value, String paramName) {
        Intrinsics.checkNotNullParameter(value, paramName);
    }

    public static void checkNotNullExpressionValue(Object value, String expression) {
        Intrinsics.checkNotNullExpressionValue(value, expression);
    }

    public static void checkNotNull(Object value) {
        Intrinsics.checkNotNull(value);
    }

    /**
     * True when both are null or first.equals(second).
     */
    public static boolean areEqual(Object first, Object second) {
        return Intrinsics.areEqual(first, second);
    }

    public static void throwUninitializedPropertyAccessException(String propertyName) {
        Intrinsics.throwUninitializedPropertyAccessException(propertyName);
    }
}

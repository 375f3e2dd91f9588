package app.core;

import kotlin.Unit;

/**
 * What Java stand-ins for Kotlin lambdas return: Kotlin's own Unit.
 */
public final class UnitValue {
    public static final Unit INSTANCE = Unit.INSTANCE;

    private UnitValue() {
    }
}

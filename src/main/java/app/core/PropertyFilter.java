package app.core;

/**
 * Selects the conditional properties of a filter query.
 */
public final class PropertyFilter {
}

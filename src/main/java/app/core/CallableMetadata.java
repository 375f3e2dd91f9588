package app.core;

import kotlin.reflect.KCallable;

/**
 * What a callable reference tells about its target: name, parameters and return type.
 */
public interface CallableMetadata extends KCallable {
}

/*
 * Interface combining FunctionBase and CallableMetadata with no members of its own.
 */
package app.core;

public interface CallableMarker extends FunctionBase, CallableMetadata {}

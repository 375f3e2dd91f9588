/*
 * Unchecked IllegalStateException subtype built from a message and a cause.
 */
package app.core;

public final class InvalidStateException extends IllegalStateException {

	public static final int ERROR_CODE = 0;

	public InvalidStateException(String msg, Throwable cause) {
		super(msg, cause);
	}

}

/*
 * Checked exception type whose constructor takes an integer code.
 */
package app.core;

public final class CodedException extends Exception {

    public CodedException(int code) {
    }

}

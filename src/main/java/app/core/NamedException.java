/*
 * AppException subtype whose constructor passes the given name to its superclass.
 */
package app.core;

public class NamedException extends AppException {

    public NamedException(String name) {
        super(name);
    }

}

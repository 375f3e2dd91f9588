/*
 * Takes the same five response values as ResponseCallback, through handleResponse.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ResponseHandler {
    void handleResponse(String uri, int responseCode, Throwable error, byte[] data,
            Map<String, List<String>> headers);
}

/*
 * ResultDispatchTask calls this with a fetch's id, status, error, body and headers.
 */
package app.core;

import java.util.List;
import java.util.Map;

public interface ResponseCallback {
    void onResponse(String uri, int responseCode, Throwable error, byte[] data,
            Map<String, List<String>> headers);
}

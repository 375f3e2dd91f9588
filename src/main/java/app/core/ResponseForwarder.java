/*
 * ResponseCallback adapter that forwards each response, with its URI, status code, error, body
 * bytes and headers, unchanged to a ResponseHandler.
 */
package app.core;

import java.util.List;
import java.util.Map;

public final class ResponseForwarder implements ResponseCallback {

	public final ResponseHandler handler;

	public ResponseForwarder(ResponseHandler handler) {
		this.handler = handler;
	}

	@Override
	public void onResponse(String uri, int responseCode, Throwable error,
			byte[] data, Map<String, List<String>> headers) {
		handler.handleResponse(uri, responseCode, error, data, headers);
	}

}

/*
 * Fetches one URL through NetworkClient on the thread that runs it and reports the response code,
 * error, body and headers by posting a ResultDispatchTask to the client's dispatcher. The
 * connection is disconnected on every path, and a result is dispatched even when the fetch fails.
 */
package app.core;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public final class HttpFetchTask implements Runnable {
  public final NetworkClient service;
  public final URL url;
  public final ResponseCallback callback;
  public final String id;

  public HttpFetchTask(
          NetworkClient service, String fileName, URL url, ResponseCallback callback) {
    this.service = service;
    // fileName must be non-empty and url non-null; fileName is kept as the task id.
    Preconditions.checkNotEmpty(fileName);
    Objects.requireNonNull(url, "null reference");
    this.url = url;
    this.callback = callback;
    this.id = fileName;
  }

  public final void dispatchResult(
          int status,
          Exception error,
          byte[] bytes,
          Map<String, List<String>> headers) {
    this.service
            .getDispatcher()
            .post(new ResultDispatchTask(this, status, error, bytes, headers));
  }

  @Override
  public final void run() {
    this.service.prepare();
    HttpURLConnection urlConnection = null;
    Map<String, List<String>> headers = null;
    // If opening or reading fails early, the dispatched code stays 0 and the headers stay null.
    int responseCode = 0;
    byte[] readBytes;
    try {
      urlConnection = this.service.openConnection(this.url);
      responseCode = urlConnection.getResponseCode();
      headers = urlConnection.getHeaderFields();
      readBytes = NetworkClient.readBytes(urlConnection);
    } catch (IOException e) {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      dispatchResult(responseCode, e, null, headers);
      return;
    } catch (Throwable t) {
      if (urlConnection != null) {
        urlConnection.disconnect();
      }
      dispatchResult(responseCode, null, null, headers);
      throw t;
    }
    urlConnection.disconnect();
    dispatchResult(responseCode, null, readBytes, headers);
  }
}

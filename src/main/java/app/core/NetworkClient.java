package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens HTTP connections for HttpFetchTask, which runs off the dispatcher's thread; results go
 * back through the dispatcher.
 */
public class NetworkClient {
    public final Handler dispatcher;

    public NetworkClient(Handler dispatcher) {
        this.dispatcher = dispatcher;
    }

    public Handler getDispatcher() {
        return dispatcher;
    }

    /**
     * Network work must not block the dispatcher's thread, which delivers the results.
     */
    public void prepare() {
        if (Looper.myLooper() == dispatcher.getLooper()) {
            throw new IllegalStateException("Network request on the dispatcher thread");
        }
    }

    public HttpURLConnection openConnection(URL url) throws IOException {
        return (HttpURLConnection) url.openConnection();
    }

    /**
     * Reads the whole response body; an error status makes getInputStream throw.
     */
    public static byte[] readBytes(HttpURLConnection connection) throws IOException {
        InputStream in = connection.getInputStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}

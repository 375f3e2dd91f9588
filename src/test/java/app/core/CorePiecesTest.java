/*
 * Runs Robolectric unit tests with native graphics for separate core pieces. These cover parcel
 * reading and writing, an HTTP fetch delivered through a main-looper handler, request dispatching,
 * and a measurement service that queues work until connected. They also cover an instant-app state
 * provider, image decoding with sampling, and small text and stream helpers. Each test builds its
 * object directly, drives it once or twice and asserts on the outputs. Loopers and schedulers are
 * advanced by hand wherever results are posted rather than returned.
 */
package app.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.CursorWindow;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;
import com.google.android.gms.common.data.DataHolder;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CorePiecesTest {

    @Test
    public void linkRecordParcelRoundTrip() {
        // Nulls and nested objects are included so the round trip covers them as well as plain
        // values.
        LinkRecord record = new LinkRecord("n", "/p", new LinkSource("pkg"), 5L, true, "image/png",
                null, 7L, new LinkAttachment("content://a"), 9L, null);
        Parcel parcel = Parcel.obtain();
        record.writeToParcel(parcel, 0);
        // Rewinds to the start; without it the reader would begin after the written data.
        parcel.setDataPosition(0);
        LinkRecord back = LinkRecord.CREATOR.createFromParcel(parcel);
        assertEquals("n", back.name);
        assertEquals("pkg", back.source.packageName);
        assertEquals(5L, back.size);
        assertTrue(back.enabled);
        assertNull(back.thumbnail);
        assertEquals("content://a", back.preview.uri);
        assertEquals(9L, back.timestamp);
        // Reading has to consume exactly the bytes written, so writer and reader agree on field
        // count and order.
        assertEquals(parcel.dataSize(), parcel.dataPosition());
    }

    @Test
    public void dataHolderReadBack() {
        // No windows: Robolectric's CursorWindow can't be parcelled.
        Parcel parcel = Parcel.obtain();
        // The outer header is opened first and closed after every field; each begin call returns a
        // position that the matching end call takes.
        int object = Preconditions.beginObjectHeader(parcel, 20293);
        int field = Preconditions.beginObjectHeader(parcel, 1);
        // Field 1 holds the column names; the reader maps each name to its array position, so "y"
        // becomes 1.
        parcel.writeStringArray(new String[] {"x", "y"});
        Preconditions.endObjectHeader(parcel, field);
        field = Preconditions.beginObjectHeader(parcel, 2);
        // Field 2 is an empty window array, which the reader turns into empty windows and
        // windowRowOffsets.
        parcel.writeTypedArray(new CursorWindow[0], 0);
        Preconditions.endObjectHeader(parcel, field);
        // Field 3 carries a single int that the reader exposes as statusCode.
        Preconditions.writeFieldHeader(parcel, 3, 4);
        parcel.writeInt(7);
        Bundle metadata = new Bundle();
        metadata.putString("k", "v");
        field = Preconditions.beginObjectHeader(parcel, 4);
        parcel.writeBundle(metadata);
        Preconditions.endObjectHeader(parcel, field);
        Preconditions.writeFieldHeader(parcel, 99, 4); // unknown ids are skipped
        parcel.writeInt(-1);
        // Field 1000 is read as versionCode.
        Preconditions.writeFieldHeader(parcel, 1000, 4);
        parcel.writeInt(1);
        Preconditions.endObjectHeader(parcel, object);
        parcel.setDataPosition(0);
        DataHolder holder = (DataHolder) new DataHolderCreator().createFromParcel(parcel);
        assertEquals(7, holder.statusCode);
        assertEquals(1, holder.versionCode);
        assertEquals("v", holder.metadata.getString("k"));
        assertEquals(1, holder.columnIndices.getInt("y"));
        assertEquals(0, holder.windows.length);
        assertEquals(0, holder.windowRowOffsets.length);
    }

    @Test
    public void httpFetchReachesHandlerThroughDispatcher() throws Exception {
        // Port 0 lets the system choose a free port, which is read back below to build the URLs.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = "hello".getBytes("UTF-8");
            // Only /f answers 200; any other path gets 404 with the same body.
            boolean found = exchange.getRequestURI().getPath().equals("/f");
            exchange.sendResponseHeaders(found ? 200 : 404, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // Results are posted to a handler on the main looper, which Robolectric runs only when
            // it is idled below.
            NetworkClient client = new NetworkClient(new Handler(Looper.getMainLooper()));
            final List<Object[]> got = new ArrayList<>();
            ResponseForwarder forwarder = new ResponseForwarder(
                    (uri, code, error, data, headers) -> got.add(new Object[] {uri, code, error, data}));
            // Each fetch runs on its own thread and is waited for before the next starts, so the
            // two results are queued in order.
            runOnOtherThread(new HttpFetchTask(client, "ok", new URL(base + "/f"), forwarder));
            runOnOtherThread(new HttpFetchTask(client, "missing", new URL(base + "/g"), forwarder));
            assertTrue(got.isEmpty()); // delivered only through the dispatcher
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("ok", got.get(0)[0]);
            assertEquals(200, got.get(0)[1]);
            assertNull(got.get(0)[2]);
            assertEquals("hello", new String((byte[]) got.get(0)[3], "UTF-8"));
            assertEquals(404, got.get(1)[1]);
            assertTrue(got.get(1)[2] instanceof IOException);
            // A 404 yields an IOException and no data, even though the server sent a body.
            assertNull(got.get(1)[3]);
        } finally {
            server.stop(0);
        }
    }

    /**
     * Runs the task on a new thread and waits up to ten seconds for it, keeping the network call
     * off the test thread.
     */
    private static void runOnOtherThread(Runnable task) throws InterruptedException {
        Thread thread = new Thread(task);
        thread.start();
        thread.join(10000);
    }

    @Test
    public void requestTaskDeliversResultOrError() {
        final List<String> calls = new ArrayList<>();
        RequestDispatcher dispatcher = new RequestDispatcher();
        dispatcher.register("a", new RequestHandler() {
            @Override public void onResult(String id, Object value) { calls.add("result " + value); }
            @Override public void onError(String id, Exception error) { calls.add("error " + error.getMessage()); }
        });
        RequestOwner owner = new RequestOwner(dispatcher);
        // Request "a" has a handler and gets a result, then an error; "b" has none, so no callback
        // runs, yet all three count as finished.
        new RequestTask(owner, new PendingRequest("a", new RequestResponse(1, null))).run();
        new RequestTask(owner, new PendingRequest("a", new RequestResponse(null, new Exception("x")))).run();
        new RequestTask(owner, new PendingRequest("b", new RequestResponse(2, null))).run();
        assertEquals(Arrays.asList("result 1", "error x"), calls);
        assertEquals(3, dispatcher.finishedRequests);
    }

    @Test
    public void conditionalPropertiesWithAndWithoutService() {
        MeasurementService service = new MeasurementService(new MeasurementLogger("Measurement"));
        AtomicReference<Object> result = new AtomicReference<>();
        // No remote service is set yet, so the fetch logs that it is not connected and stores an
        // empty list.
        new ConditionalPropertiesFetcher(service, result, "pkg", "o", "n", null).run();
        assertEquals(Collections.emptyList(), result.get());
        assertTrue(ShadowLog.getLogsForTag("Measurement").get(0).msg.contains("not connected"));

        final List<String> flushed = new ArrayList<>();
        // Queued while disconnected; the next fetch runs it once a remote service is present.
        service.enqueue(() -> flushed.add("queued"));
        service.remoteService = new RemoteService() {
            @Override public List queryByFilter(String origin, String name, PropertyFilter f) {
                return Arrays.asList("filter", origin, name);
            }
            @Override public List queryByPackage(String pkg, String origin, String name) {
                return Arrays.asList("package", pkg);
            }
        };
        // An empty package name together with a filter takes the filter query, so origin and name
        // come back and queryByPackage goes unused.
        new ConditionalPropertiesFetcher(service, result, "", "o", "n", new PropertyFilter()).run();
        assertEquals(Arrays.asList("filter", "o", "n"), result.get());
        assertEquals(Collections.singletonList("queued"), flushed);
    }

    @Test
    public void instantAppProviderPublishesState() throws Exception {
        ProviderScheduler scheduler = new ProviderScheduler();
        InstantAppProvider provider = new InstantAppProvider(scheduler);
        final CountDownLatch published = new CountDownLatch(2);
        // Counts down on each published state; the test waits for two.
        provider.subscribe(state -> published.countDown());
        provider.detectInstantApp();
        Bundle extras = new Bundle();
        extras.putString("activity_name", "Main");
        // A CREATED event carrying an activity name completes detection, recording the name and
        // reporting a non-instant app.
        scheduler.dispatch(new ProviderEvent(ProviderEvent.Status.CREATED, extras));
        assertTrue(published.await(5, TimeUnit.SECONDS));
        assertFalse(provider.state.instantApp);
        assertEquals("Main", provider.activityName);
        awaitPosted(scheduler); // the listener has unregistered itself
        extras.putString("activity_name", "Other");
        // A second CREATED event with another name leaves activityName unchanged because no
        // listener remains.
        scheduler.dispatch(new ProviderEvent(ProviderEvent.Status.CREATED, extras));
        assertEquals("Main", provider.activityName);
    }

    /**
     * Posts a marker and waits up to five seconds for it to run, failing otherwise, so work posted
     * earlier gets the chance to finish first.
     */
    private static void awaitPosted(ProviderScheduler scheduler) throws InterruptedException {
        CountDownLatch done = new CountDownLatch(1);
        scheduler.post(done::countDown);
        assertTrue(done.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void byteBufferDecoderDecodesPngWithSampling() throws IOException {
        Bitmap source = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF00FF00);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        source.compress(Bitmap.CompressFormat.PNG, 100, png);
        ByteBufferDecoder decoder = new ByteBufferDecoder(new ImageDownsampler());
        ByteBuffer buffer = ByteBuffer.wrap(png.toByteArray());
        // Integer.MIN_VALUE for both sizes gives the full 40-pixel width, and the green fill
        // proves the pixels decoded.
        Bitmap full = (Bitmap) decoder.decode(buffer, Integer.MIN_VALUE, Integer.MIN_VALUE, new DecodeOptions()).get();
        assertEquals(40, full.getWidth());
        assertEquals(0xFF00FF00, full.getPixel(3, 3));
        // For a 10 by 10 target the 40 by 20 source is halved to 20 by 10; halving again would
        // give 10 by 5, below the requested height.
        Bitmap half = (Bitmap) decoder.decode(ByteBuffer.wrap(png.toByteArray()), 10, 10, new DecodeOptions()).get();
        assertEquals(20, half.getWidth());
        assertEquals(10, half.getHeight());
    }

    @Test
    public void htmlEscaperTurnsCrlfIntoOneBreak() {
        // CR followed by LF makes one break rather than two, and the less-than sign is escaped.
        assertEquals("a<br>b&lt;", HtmlEscaper.escapeHtmlWithBreaks("a\r\nb<"));
    }

    @Test
    public void logHelperShortensUnknownHost() {
        IOException error = new IOException("x", new UnknownHostException("h"));
        // An UnknownHostException cause is reduced to its class name and a no-network note on an
        // indented line.
        assertEquals("m\n  UnknownHostException (no network)\n", LogHelper.formatMessage("m", error));
    }

    @Test
    public void limitedInputStreamStopsAtMarkLimitUntilReset() throws IOException {
        LimitedInputStream in = new LimitedInputStream(new ByteArrayInputStream(new byte[10]));
        // With a mark limit of 3, a read of 8 stops at 3 bytes and the next read reports end of
        // stream until reset.
        in.mark(3);
        assertEquals(3, in.read(new byte[8], 0, 8));
        assertEquals(-1, in.read());
        in.reset();
        // Reset lifts the limit, so 8 of the 10 underlying bytes are read.
        assertEquals(8, in.read(new byte[8], 0, 8));
    }
}

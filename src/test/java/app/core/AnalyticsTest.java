/*
 * Robolectric tests of the analytics path: the first-launch values AppInitializer stores, a
 * report's fields as recorded by FirebaseAnalytics, screen enter and leave timing, the flag check,
 * the service gate and the lang parameter. Each event test counts recorded events before acting
 * and reads only the ones after that count. Both helpers drain the tracker's executor before
 * reading, so events still queued are included.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.peldanor.saver.XApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    /**
     * The shared tracker whose executor, flags and params these tests read and set.
     */
    private final AnalyticsTracker tracker = AnalyticsTracker.Holder.INSTANCE;

    private static XApplication app() {
        return (XApplication) RuntimeEnvironment.getApplication();
    }

    /** Events run in order on one background thread: waits for all queued so far. */
    private void drain() throws InterruptedException {
        // The latch task is queued behind every earlier task, so reaching it means they have all
        // run; five seconds bounds a stuck queue.
        CountDownLatch done = new CountDownLatch(1);
        tracker.config.executor.execute(done::countDown);
        assertTrue("analytics tasks did not finish", done.await(5, TimeUnit.SECONDS));
    }

    private List<FirebaseAnalytics.Event> eventsSince(int start) throws InterruptedException {
        drain();
        List<FirebaseAnalytics.Event> all = FirebaseAnalytics.getInstance(app()).getEvents();
        // subList is a view of the recorded list; copying it keeps later events out of the result.
        return new ArrayList<>(all.subList(start, all.size()));
    }

    /**
     * Taken before a test acts, this count becomes the start index passed to eventsSince.
     */
    private int eventCount() throws InterruptedException {
        drain();
        return FirebaseAnalytics.getInstance(app()).getEvents().size();
    }

    private static void clearCache() {
        // Cleared while holding PropertyStore's own lock.
        synchronized (PropertyStore.lock) {
            PropertyStore.cache.clear();
        }
    }

    @Test
    public void firstLaunchWritesValuesAndSecondLaunchKeepsThem() {
        XApplication app = app();
        SharedPreferences sp = app.getSharedPreferences("NUT_SHARE_PREFERENCE", Context.MODE_PRIVATE);
        // A fresh install: the static cache outlives a single test, so it is emptied too.
        clearCache();
        // commit writes synchronously, so the file is empty before run reads it.
        sp.edit().clear().commit();

        new AppInitializer(app).run();
        // The defaults 0 and null make a missing value fail the asserts below.
        long time = sp.getLong("app_first_launch_time", 0L);
        String uuid = sp.getString("app_uuid", null);
        assertTrue(time > 0L);
        assertEquals(1, sp.getInt("app_first_launch_ver", 0));
        assertNotNull(uuid);
        // The round trip holds only for a well-formed UUID in canonical lowercase form.
        assertEquals(uuid, UUID.fromString(uuid).toString());

        // A second launch is a new process: empty cache, the file read back.
        clearCache();
        // A rewrite a second later would store a later time, so the equal time below shows the
        // first value was kept.
        SystemClock.sleep(1000);
        new AppInitializer(app).run();
        assertEquals(time, sp.getLong("app_first_launch_time", 0L));
        assertEquals(1, sp.getInt("app_first_launch_ver", 0));
        assertEquals(uuid, sp.getString("app_uuid", null));
    }

    @Test
    public void reportReachesFirebase() throws InterruptedException {
        int start = eventCount();
        Bundle bundle = new Bundle();
        bundle.putString("action", "end");
        bundle.putLong("spend", 42L);
        bundle.putString("result", "true");
        ReportService.getInstance().report(bundle);

        List<FirebaseAnalytics.Event> events = eventsSince(start);
        assertEquals(1, events.size());
        FirebaseAnalytics.Event event = events.get(0);
        // Named after the method that called report.
        assertEquals("reportReachesFirebase", event.name);
        Bundle p = event.params;
        assertEquals("end", p.getString("action"));
        assertEquals(42L, p.getLong("spend"));
        assertEquals("true", p.getString("result"));
        // The report carries the Firebase instance id under fiid.
        assertEquals(FirebaseAnalytics.getInstance(app()).getFirebaseInstanceId(), p.getString("fiid"));
        assertEquals("2", p.getString("ver"));
        assertNotNull(p.getString("lang"));
        assertEquals(Build.BRAND, p.getString("brand"));
        assertEquals(Build.MODEL, p.getString("model"));
        assertEquals(String.valueOf(Build.VERSION.SDK_INT), p.getString("api"));
        // The default 0 differs from the expected -1, so a missing key fails.
        assertEquals(-1, p.getInt("rpt_ver", 0));
    }

    @Test
    public void screenTrackerSendsEnterThenLeaveWithTimeSpent() throws InterruptedException {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        ScreenTracker screenTracker = new ScreenTracker();
        int start = eventCount();

        screenTracker.enterScreen(activity, "HomeActivity");
        // Robolectric's SystemClock.sleep advances its fake clock, which is why spend below is
        // exactly 1500.
        SystemClock.sleep(1500);
        screenTracker.leaveScreen(activity, "HomeActivity");

        List<FirebaseAnalytics.Event> events = eventsSince(start);
        assertEquals(2, events.size());
        assertEquals("screen_enter", events.get(0).name);
        assertEquals("HomeActivity", events.get(0).params.getString("screen"));
        assertEquals("screen_leave", events.get(1).name);
        assertEquals("HomeActivity", events.get(1).params.getString("screen"));
        assertEquals(1500L, events.get(1).params.getLong("spend"));
    }

    @Test
    public void hasFlagNeedsEveryBit() {
        // 6 holds bits 4 and 2, so mask 4 is fully set; mask 5 also needs bit 1, which 6 lacks.
        assertTrue(AnalyticsTracker.hasFlag(tracker, 6, 4));
        assertFalse(AnalyticsTracker.hasFlag(tracker, 6, 5));
    }

    @Test
    public void allServicesDisabledDropsEventsUnlessFirebaseEnabled() throws InterruptedException {
        int start = eventCount();
        // With every service disabled, only the event logged while firebaseEnabled is true is
        // expected to be recorded.
        tracker.config.allServicesDisabled = true;
        tracker.firebaseEnabled = false;
        tracker.logNamedEvent("gate_closed", new Bundle());
        tracker.firebaseEnabled = true;
        tracker.logNamedEvent("gate_open", new Bundle());

        List<FirebaseAnalytics.Event> events = eventsSince(start);
        assertEquals(1, events.size());
        assertEquals("gate_open", events.get(0).name);
    }

    @Test
    public void langIsCountryThenLanguage() {
        Locale saved = Locale.getDefault();
        try {
            Locale.setDefault(Locale.US);
            // init rebuilds params from the default locale: Locale.US has country US and language
            // en, giving US_en, and a locale with no country gives _en.
            tracker.init(tracker.config);
            assertEquals("US_en", tracker.params.get("lang"));
            Locale.setDefault(new Locale("en"));
            tracker.init(tracker.config);
            assertEquals("_en", tracker.params.get("lang"));
        } finally {
            // Restored so that later tests see the original default locale.
            Locale.setDefault(saved);
        }
    }
}

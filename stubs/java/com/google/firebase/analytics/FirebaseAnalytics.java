// A small stand-in for the Firebase Analytics backend, written from this app's callers.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import app.core.DefaultExecutor;
import app.core.MeasurementClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * One instance per process. It keeps every event it is given, in order, so tests can read them
 * with {@link #getEvents()}.
 */
public final class FirebaseAnalytics {

    /** One received event: its name and a copy of its params. */
    public static final class Event {
        public final String name;
        public final Bundle params;

        Event(String name, Bundle params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + " " + params;
        }
    }

    private static FirebaseAnalytics instance;

    /** The measurement client; AnalyticsTracker enables collection through its executor. */
    public final MeasurementClient measurementClient = new MeasurementClient(new DefaultExecutor());

    private final String firebaseInstanceId = UUID.randomUUID().toString().replace("-", "");
    private final List<Event> events = new ArrayList<>();

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** The same id on every call, generated once for the process. */
    public String getFirebaseInstanceId() {
        return firebaseInstanceId;
    }

    /** Keeps the event; params are copied, and null params become an empty bundle. */
    public void logEvent(String name, Bundle params) {
        Bundle copy = params == null ? new Bundle() : new Bundle(params);
        synchronized (events) {
            events.add(new Event(name, copy));
        }
    }

    /** A snapshot of the events received so far, oldest first. */
    public List<Event> getEvents() {
        synchronized (events) {
            return Collections.unmodifiableList(new ArrayList<>(events));
        }
    }
}

// Stand-in for AppMetrica (io.appmetrica.analytics.AppMetrica): events are only logged.
package io.appmetrica.analytics;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import java.util.Map;

/**
 * Activation, auto tracking and buffer flushing send nothing; each reportEvent only logs its name
 * and attributes.
 */
public class AppMetrica {
    private static final String TAG = "AppMetricaStub";

    public static void activate(Context context, AppMetricaConfig config) {
        Log.d(TAG, "activate");
    }

    public static void enableActivityAutoTracking(Application application) {
    }

    public static void reportEvent(String eventName) {
        Log.d(TAG, "event " + eventName);
    }

    public static void reportEvent(String eventName, String json) {
        Log.d(TAG, "event " + eventName + " " + json);
    }

    public static void reportEvent(String eventName, Map<String, Object> attributes) {
        Log.d(TAG, "event " + eventName + " " + attributes);
    }

    public static void sendEventsBuffer() {
    }
}

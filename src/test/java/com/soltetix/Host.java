package com.soltetix;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.time.Duration;

/** The Android host's part in tests and in Start: launching, GPS fixes, reading the screen. */
final class Host {
    private Host() {
    }

    /** Launches MainActivity as the launcher would; its lookups run at once, off the main looper. */
    static ActivityController<MainActivity> launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return controller;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A GPS fix from the platform's GPS provider; then the 15 s update interval passes. */
    static void fix(Activity activity, double latitude, double longitude, Float speed, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        if (speed != null)
            location.setSpeed(speed);
        location.setTime(time);
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(activity.getSystemService(LocationManager.class)).simulateLocation(location);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static Fragment map(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentByTag("map");
    }

    static String mapText(MainActivity activity) {
        return ((TextView) map(activity).getView()).getText().toString();
    }
}

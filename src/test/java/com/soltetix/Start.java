package com.soltetix;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app with Robolectric as its Android host; not part of the test command. It launches
 * MainActivity as the launcher would, feeds the GPS fixes of -Dfix ("lat,lng[,speed m/s]", several
 * separated by ';') through the platform LocationManager, prints the main screen's fields and the
 * map, and saves the screen as target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        LocationManager locationManager = activity.getSystemService(LocationManager.class);
        shadowOf(Looper.getMainLooper()).idle();
        for (String fix : System.getProperty("fix", "").split(";")) {
            if (fix.isBlank())
                continue;
            String[] parts = fix.split(",");
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(parts[0].trim()));
            location.setLongitude(Double.parseDouble(parts[1].trim()));
            if (parts.length > 2)
                location.setSpeed(Float.parseFloat(parts[2].trim()));
            location.setTime(System.currentTimeMillis());
            location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            shadowOf(locationManager).simulateLocation(location);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        }
        int[] fields = {R.id.city_TV, R.id.street_TV, R.id.postalcode_TV, R.id.megye_TV, R.id.jaras_TV, R.id.country_TV,
                R.id.lat_TV, R.id.lng_TV, R.id.latitude_TV, R.id.longitude_TV, R.id.speed_TV, R.id.date_TV};
        for (int id : fields)
            System.out.println(activity.getResources().getResourceEntryName(id) + ": " + ((TextView) activity.findViewById(id)).getText());
        Fragment map = activity.getSupportFragmentManager().findFragmentByTag("map");
        System.out.println(map == null ? "map: not shown yet" : ((TextView) map.getView()).getText());

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }
}

package com.soltetix;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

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
        MainActivity activity = Host.launch().get();
        int[] fields = {R.id.city_TV, R.id.street_TV, R.id.postalcode_TV, R.id.megye_TV, R.id.jaras_TV, R.id.country_TV,
                R.id.lat_TV, R.id.lng_TV, R.id.latitude_TV, R.id.longitude_TV, R.id.speed_TV, R.id.date_TV};
        for (String fix : System.getProperty("fix", "").split(";")) {
            if (fix.isBlank())
                continue;
            String[] parts = fix.split(",");
            Host.fix(activity, Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()),
                    parts.length > 2 ? Float.valueOf(parts[2].trim()) : null, System.currentTimeMillis());
            System.out.println("After the fix " + fix.trim() + ":");
            for (int id : fields)
                System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": " + Host.text(activity, id));
        }
        System.out.println(Host.map(activity) == null ? "map: not shown yet" : Host.mapText(activity));

        View screen = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved as target/screen.png");
    }
}

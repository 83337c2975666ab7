/*
 * Checks MainActivity's first screen under Robolectric. With GPS available, every address,
 * coordinate and date field shows the no-data text, the waiting-for-GPS label is visible and no
 * alert is shown. With the GPS provider disabled before launch, an alert carrying the no-GPS
 * message appears.
 */
package com.soltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.location.LocationManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launchShowsMainScreenWaitingForGps() {
        MainActivity activity = Host.launch().get();
        String nodata = activity.getString(R.string.nodata_txt);
        for (int id : new int[]{R.id.city_TV, R.id.street_TV, R.id.postalcode_TV, R.id.megye_TV, R.id.jaras_TV,
                R.id.country_TV, R.id.lat_TV, R.id.lng_TV, R.id.latitude_TV, R.id.longitude_TV, R.id.date_TV})
            assertEquals(nodata, Host.text(activity, id));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting_GPS_TV).getVisibility());
        // getLatestAlertDialog returns null when no alert was shown during the test.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void gpsOffShowsAlert() {
        // The provider is disabled before the activity is built, because the test expects the
        // check to run during launch.
        LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.alert_no_gps_provider_txt), shadowOf(alert).getMessage().toString());
    }
}

/*
 * Works through MainActivity's options menu (settings, Wi-Fi, GPS settings, sharing, exit and
 * refresh), its map buttons and its landscape layout. The tests check saved preferences, activity
 * fields, started intents and layout parameters. Dialogs are taken from
 * ShadowDialog.getLatestDialog and driven by clicking their views. Host.idle lets posted work
 * finish before an assertion. Simulated locations with time 0 only give the map and coordinate
 * fields a position.
 */
package com.soltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuJobsTest {

    /**
     * Selects every position whose item equals the text, so the last match wins, and no match
     * leaves the selection unchanged. The looper is then idled so any posted selection callback
     * has run before the caller checks the result.
     */
    static void select(Dialog dialog, int spinnerId, String item) {
        Spinner spinner = dialog.findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(item))
                spinner.setSelection(i);
        Host.idle();
    }

    @Test
    public void settingsAreAppliedSavedAndReadBack() {
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, 0);
        // activity.settings is the same "MainActivity" preference file, so it shows the dialog's
        // saves immediately.
        SharedPreferences prefs = activity.settings;

        shadowOf(activity).clickMenuItem(R.id.action_settings);
        Dialog dialog = ShadowDialog.getLatestDialog();
        Host.idle();
        assertEquals(activity.getString(R.string.Settings_Title), ((TextView) dialog.findViewById(android.R.id.title)).getText().toString());

        // Choosing "hu" saves the language and switches the activity's resources at once: the
        // no-data string is already Hungarian.
        select(dialog, R.id.Lang_SP, "hu");
        assertEquals("hu", prefs.getString("Lang", null));
        assertEquals("nincs adat", activity.getString(R.string.nodata_txt));

        // The zoom is saved as a string. The waiting-for-GPS label shows again, and the new zoom
        // appears on the map only after the next location.
        select(dialog, R.id.Zoom_SP, "17");
        assertEquals("17", prefs.getString("Zoom", null));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.waiting_GPS_TV).getVisibility());
        Host.fix(activity, 47.5, 19.05, null, 0);
        assertTrue(Host.mapText(activity).contains("Camera: 47.5,19.05 zoom 17.0"));

        RadioButton satellite = dialog.findViewById(R.id.MapType_S_RB);
        // Choosing satellite saves the map type, unchecks the normal option and changes the map at
        // once.
        satellite.performClick();
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, prefs.getInt("MapType", 0));
        assertTrue(satellite.isChecked());
        assertFalse(((RadioButton) dialog.findViewById(R.id.MapType_N_RB)).isChecked());
        assertTrue(Host.mapText(activity).startsWith("Map type: satellite"));

        CheckBox contRefresh = dialog.findViewById(R.id.ContRefresh_CB);
        // Unchecking continuous refresh saves false, and the next location is ignored, so the
        // latitude stays at 47.5. Checking the box again and idling resumes updates.
        contRefresh.performClick();
        assertFalse(prefs.getBoolean("ContRefresh", true));
        Host.fix(activity, 47.6, 19.06, null, 0);
        assertEquals("47.50000000", Host.text(activity, R.id.latitude_TV));
        contRefresh.performClick();
        Host.idle();
        Host.fix(activity, 47.6, 19.06, null, 0);
        assertEquals("47.60000000", Host.text(activity, R.id.latitude_TV));
        // Unchecking once more leaves false saved, which the restarted activity must read back.
        contRefresh.performClick();

        dialog.findViewById(R.id.SettingsClose_BT).performClick();
        assertFalse(dialog.isShowing());
        // A second launch reads the saved language, zoom, map type and refresh flag into its
        // fields.
        MainActivity restarted = Host.launch().get();
        assertEquals("hu", restarted.set_lang);
        assertEquals("17", restarted.set_zoom);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, restarted.set_MapType);
        assertFalse(restarted.set_ContRefresh);

        // Close with Reset checked clears them all and reloads the defaults.
        shadowOf(activity).clickMenuItem(R.id.action_settings);
        // With Reset checked, closing empties the preference file and restores the defaults: zoom
        // "15", normal map and continuous refresh on.
        dialog.findViewById(R.id.Reset_CB).performClick();
        dialog.findViewById(R.id.SettingsClose_BT).performClick();
        assertTrue(prefs.getAll().isEmpty());
        assertEquals("15", activity.set_zoom);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, activity.set_MapType);
        assertTrue(activity.set_ContRefresh);
    }

    @Test
    public void wifiDialogShowsAndSwitchesWifi() {
        MainActivity activity = Host.launch().get();
        WifiManager wifi = activity.getSystemService(WifiManager.class);
        // Wi-Fi is turned off first, so the dialog's checkbox must open unchecked.
        wifi.setWifiEnabled(false);
        shadowOf(activity).clickMenuItem(R.id.action_wifi);
        Dialog dialog = ShadowDialog.getLatestDialog();
        CheckBox box = dialog.findViewById(R.id.Wifi_CB);
        assertFalse(box.isChecked());
        // Checking the box turns Wi-Fi on and closes the dialog. Cancel later closes it without
        // changing Wi-Fi.
        box.performClick();
        assertTrue(wifi.isWifiEnabled());
        assertFalse(dialog.isShowing());

        shadowOf(activity).clickMenuItem(R.id.action_wifi);
        dialog.findViewById(R.id.Wifi_CANCEL_BT).performClick();
        assertFalse(dialog.isShowing());
        assertTrue(wifi.isWifiEnabled());
    }

    @Test
    public void gpsSendAndExitMenus() {
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, 0);

        shadowOf(activity).clickMenuItem(R.id.action_gps);
        // The GPS menu opens the system's location-source settings screen.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

        shadowOf(activity).clickMenuItem(R.id.action_send);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing starts a chooser that wraps a plain-text send intent.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(activity.getString(R.string.SendSubject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        String nodata = activity.getString(R.string.nodata_txt);
        // The body is the send text, the date, then the address fields in a fixed order. Here
        // every address field is the no-data text because no address was found. The body ends with
        // a map link carrying the coordinates at eight decimals.
        assertEquals(activity.getString(R.string.SendText) + "\n" + Host.text(activity, R.id.date_TV) + ":\n" + nodata + " " + nodata + " " + nodata + " (" + nodata + ") \n"
                + nodata + "\n\nhttp://maps.google.com/maps?q=47.49790000,19.04020000\n", send.getStringExtra(Intent.EXTRA_TEXT));

        shadowOf(activity).clickMenuItem(R.id.action_exit);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void refreshClearsFlagsAndRestartsUpdates() {
        // Continuous refresh is off before launch, so after the first location only the refresh
        // menu can bring new positions.
        RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE).edit().putBoolean("ContRefresh", false).commit();
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, 0);
        activity.search_fl = true;
        // The long-press sets onMapLongClick_fl, and the API client is expected to be disconnected
        // afterwards.
        Host.map(activity).getView().performLongClick();
        assertFalse(activity.mGoogleApiClient.isConnected());

        // Refresh clears both flags and restarts updates, so the next location shows even with
        // continuous refresh off.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        Host.idle();
        assertFalse(activity.onMapLongClick_fl);
        assertFalse(activity.search_fl);
        Host.fix(activity, 47.5, 19.05, null, 0);
        assertEquals("47.50000000", Host.text(activity, R.id.latitude_TV));
    }

    /**
     * A button is hidden with width and height 0 and shown at 60 in both dimensions.
     */
    static void assertSize(View view, int size) {
        assertEquals(size, view.getLayoutParams().width);
        assertEquals(size, view.getLayoutParams().height);
    }

    @Test
    public void mapButtonsMaximizeAndToggleRefresh() {
        MainActivity activity = Host.launch().get();
        View dataPanel = activity.findViewById(R.id.data_LL);
        View maxButton = activity.findViewById(R.id.map_max_BT);
        // Maximize collapses the data panel to height 0 and switches the icon to exit-fullscreen.
        // A second press restores wrap_content height and, in portrait, weight 0.
        maxButton.performClick();
        assertEquals(0, dataPanel.getLayoutParams().height);
        assertEquals(R.drawable.ic_fullscreen_exit_black_36dp, shadowOf(maxButton.getBackground()).getCreatedFromResId());
        maxButton.performClick();
        assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, dataPanel.getLayoutParams().height);
        assertEquals(0f, ((LinearLayout.LayoutParams) dataPanel.getLayoutParams()).weight, 0f);
        assertEquals(R.drawable.ic_fullscreen_black_36dp, shadowOf(maxButton.getBackground()).getCreatedFromResId());

        View running = activity.findViewById(R.id.map_cont_PB);
        View stopped = activity.findViewById(R.id.map_notcont_PB);
        assertSize(running, 60);
        assertSize(stopped, 0);
        // The running button turns continuous refresh off and swaps the two buttons' sizes. No
        // location has arrived yet in this test, so the next one is ignored and the latitude stays
        // at the no-data text.
        running.performClick();
        assertFalse(activity.set_ContRefresh);
        assertSize(running, 0);
        assertSize(stopped, 60);
        Host.fix(activity, 47.4979, 19.0402, null, 0);
        assertEquals(activity.getString(R.string.nodata_txt), Host.text(activity, R.id.latitude_TV));
        // The stopped button turns refresh back on. After idling, the next location fills the
        // latitude.
        stopped.performClick();
        Host.idle();
        assertTrue(activity.set_ContRefresh);
        assertSize(running, 60);
        assertSize(stopped, 0);
        Host.fix(activity, 47.4979, 19.0402, null, 0);
        assertEquals("47.49790000", Host.text(activity, R.id.latitude_TV));
    }

    @Test
    public void rotationLaysTheScreenOutSideBySide() {
        ActivityController<MainActivity> controller = Host.launch();
        MainActivity activity = controller.get();
        Host.fix(activity, 47.4979, 19.0402, null, 0);
        Fragment portraitMap = Host.map(activity);

        // Switching the qualifiers to landscape and delivering the configuration change lays the
        // main panel out horizontally, with the data and map panels at weight 1 each.
        RuntimeEnvironment.setQualifiers("+land");
        controller.configurationChange(new Configuration(activity.getResources().getConfiguration()));
        Host.idle();
        assertEquals(LinearLayout.HORIZONTAL, ((LinearLayout) activity.findViewById(R.id.main_LL)).getOrientation());
        for (int id : new int[]{R.id.data_LL, R.id.map_LL})
            assertEquals(1f, ((LinearLayout.LayoutParams) activity.findViewById(id).getLayoutParams()).weight, 0f);

        Host.fix(activity, 47.5, 19.05, null, 0);
        // After the change, a different map fragment instance is expected, again placed in
        // map_LL2.
        assertNotSame(portraitMap, Host.map(activity));
        assertEquals(R.id.map_LL2, ((View) Host.map(activity).getView().getParent()).getId());
        assertTrue(Host.mapText(activity).contains("Camera: 47.5,19.05"));

        View maxButton = activity.findViewById(R.id.map_max_BT);
        // In landscape, maximizing twice restores the data panel's weight to 1 instead of the
        // portrait value of 0.
        maxButton.performClick();
        maxButton.performClick();
        assertEquals(1f, ((LinearLayout.LayoutParams) activity.findViewById(R.id.data_LL).getLayoutParams()).weight, 0f);
    }
}

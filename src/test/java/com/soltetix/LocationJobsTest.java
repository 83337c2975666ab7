/*
 * Drives MainActivity through simulated GPS locations, map long-presses and the address-search
 * dialog, and checks the fields, toasts and map text that result. Address lookups go to
 * FakeGeocoder. When that fake reports no geocoder, they go to a fake https handler installed in
 * the static block. Both fakes are scripted through static state, which setUp clears before each
 * test. DeviceLog makes Log.d throw on a null message, so a null reaching the log fails a test
 * instead of passing unnoticed.
 */
package com.soltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.view.View;
import android.widget.EditText;

import com.google.android.gms.maps.GoogleMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {FakeGeocoder.class, LocationJobsTest.DeviceLog.class})
public class LocationJobsTest {
    /** The device's log, which, unlike the host's, refuses a null message. */
    @Implements(Log.class)
    public static class DeviceLog extends ShadowLog {
        @Implementation
        protected static int d(String tag, String msg) {
            // The check runs before delegating, so a null message throws whatever ShadowLog itself
            // would do with it.
            if (msg == null)
                throw new NullPointerException("println needs a message");
            return ShadowLog.d(tag, msg);
        }
    }

    // These system properties carry data between a test and the fake connection: WEB_ANSWER holds
    // the JSON body to serve, and WEB_ASKED receives the last URL requested. System properties are
    // JVM-wide, so a handler installed by an earlier sandbox still reads the values this test
    // sets.
    static final String WEB_ANSWER = "fake.geocoding.answer";
    static final String WEB_ASKED = "fake.geocoding.asked";

    static {
        // The geocoding web service: this machine has no network, so https requests get the answer
        // a test gives, or fail as an unknown host.
        try {
            // The factory returns null for every protocol other than https, which leaves those
            // protocols to the JDK's built-in handlers.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) {
                    // connect and disconnect do nothing. Each request's outcome is decided in
                    // getResponseCode.
                    return new HttpURLConnection(url) {
                        @Override
                        public void connect() {
                        }

                        @Override
                        public int getResponseCode() throws IOException {
                            // The URL is recorded before the answer is checked, so a test can see
                            // what was asked even when the request fails. With no answer set, the
                            // exception's message is the host name, which a test later expects as
                            // toast text.
                            System.setProperty(WEB_ASKED, url.toString());
                            if (System.getProperty(WEB_ANSWER) == null)
                                throw new UnknownHostException(url.getHost());
                            return 200;
                        }

                        @Override
                        public String getResponseMessage() {
                            return "OK";
                        }

                        @Override
                        public String getContentType() {
                            return "application/json; charset=UTF-8";
                        }

                        @Override
                        public InputStream getInputStream() {
                            // The body is encoded as UTF-8 to match the charset that
                            // getContentType reports, which keeps non-ASCII names such as accented
                            // street names intact.
                            return new ByteArrayInputStream(System.getProperty(WEB_ANSWER).getBytes(StandardCharsets.UTF_8));
                        }

                        @Override
                        public void disconnect() {
                        }

                        @Override
                        public boolean usingProxy() {
                            return false;
                        }
                    };
                }
            });
        } catch (Error alreadySet) {
            // set by an earlier sandbox of this run
        }
    }

    @Before
    public void setUp() {
        // Each test starts with a present geocoder, no answers, no failure and no web answer, so
        // any web request fails as an unknown host until a test sets WEB_ANSWER.
        FakeGeocoder.reset();
        System.clearProperty(WEB_ANSWER);
        System.clearProperty(WEB_ASKED);
    }

    static long time(String text) throws Exception {
        // Parses in the default time zone. The activity is expected to format the time back to the
        // same text in that zone for the date field.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
    }

    @Test
    public void gpsFixFillsFieldsAddressAndMap() throws Exception {
        FakeGeocoder.address("Budapest", "Fő utca", "1", "1011", "Budapest", "I. kerület", 47.4979, 19.0402);
        MainActivity activity = Host.launch().get();
        // The speed is 10 m/s, shown as 10 × 3.6 = "36.0". For latitude 47.4979: 0.4979 × 60 =
        // 29.874 minutes, and 0.874 × 60 = 52.44 seconds, giving "47:29:52.44". For longitude
        // 19.0402: 0.0402 × 60 = 2.412 minutes, and 0.412 × 60 = 24.72 seconds, giving
        // "19:2:24.72", with no zero padding on the minutes.
        Host.fix(activity, 47.4979, 19.0402, 10f, time("2026-03-04 05:06:07"));

        assertEquals("47.49790000", Host.text(activity, R.id.latitude_TV));
        assertEquals("19.04020000", Host.text(activity, R.id.longitude_TV));
        assertEquals("47:29:52.44", Host.text(activity, R.id.lat_TV));
        assertEquals("19:2:24.72", Host.text(activity, R.id.lng_TV));
        assertEquals("36.0", Host.text(activity, R.id.speed_TV));
        assertEquals("2026-03-04 05:06:07", Host.text(activity, R.id.date_TV));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.waiting_GPS_TV).getVisibility());
        assertEquals("Budapest", Host.text(activity, R.id.city_TV));
        // The street field joins the thoroughfare and the house number with one space. The
        // district field shows the sub-admin area.
        assertEquals("Fő utca 1", Host.text(activity, R.id.street_TV));
        assertEquals("1011", Host.text(activity, R.id.postalcode_TV));
        assertEquals("I. kerület", Host.text(activity, R.id.jaras_TV));
        assertEquals("Hungary", Host.text(activity, R.id.country_TV));
        // The map fragment's view is expected to be placed inside map_LL2.
        assertEquals(R.id.map_LL2, ((View) Host.map(activity).getView().getParent()).getId());
        // The map fragment's view is read as text. It lists the map type, the camera target at the
        // default zoom of 15, the location-layer state and one marker at the reported position.
        assertEquals("Map type: normal\nCamera: 47.4979,19.0402 zoom 15.0\nMy location layer: on\n"
                + "Marker Marker at 47.4979,19.0402", Host.mapText(activity));

        // Continuous refresh is on by default: the next fix updates the fields and the map.
        Host.fix(activity, 47.5, 19.05, null, time("2026-03-04 05:06:22"));
        assertEquals("47.50000000", Host.text(activity, R.id.latitude_TV));
        // This location carries no speed, so Location reports 0 and the field shows "0.0".
        assertEquals("0.0", Host.text(activity, R.id.speed_TV));
        assertEquals("Map type: normal\nCamera: 47.5,19.05 zoom 15.0\nMy location layer: on\n"
                + "Marker Marker at 47.5,19.05", Host.mapText(activity));
    }

    @Test
    public void withoutContinuousRefreshUpdatesStopOnceTheMapIsReady() throws Exception {
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
        // These settings are saved before launch: continuous refresh off, zoom stored as the
        // string "12", and satellite map type. The first location applies them to the map.
        prefs.edit().putBoolean("ContRefresh", false).putString("Zoom", "12").putInt("MapType", GoogleMap.MAP_TYPE_SATELLITE).commit();
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:07"));
        assertTrue(Host.mapText(activity).startsWith("Map type: satellite\nCamera: 47.4979,19.0402 zoom 12.0"));
        // With continuous refresh off, the API client is expected to disconnect after the first
        // location. That is why the second location leaves the latitude at the first value.
        assertFalse(activity.mGoogleApiClient.isConnected());

        Host.fix(activity, 47.5, 19.05, null, time("2026-03-04 05:06:22"));
        assertEquals("47.49790000", Host.text(activity, R.id.latitude_TV));
    }

    @Test
    public void failedLookupToastIsThrottledUnlessTheUserAsked() throws Exception {
        FakeGeocoder.failure = new IOException("timeout");
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:07"));
        // The toast text is the no-internet message, a newline, and the exception's message in
        // parentheses.
        assertEquals(activity.getString(R.string.alert_nointernet_txt) + "\n (timeout)", ShadowToast.getTextOfLatestToast());
        assertEquals(1, ShadowToast.shownToastCount());
        // The failed lookup leaves the city field at the no-data text.
        assertEquals(activity.getString(R.string.nodata_txt), Host.text(activity, R.id.city_TV));

        Host.fix(activity, 47.5, 19.05, null, time("2026-03-04 05:06:22"));
        // A second automatic lookup 15 seconds later fails again but shows no new toast, so
        // repeated failure toasts are throttled.
        assertEquals(1, ShadowToast.shownToastCount());

        // A long-press is a lookup the user asked for, so its failure shows a toast despite the
        // throttle. Host.idle runs the work the activity posted.
        Host.map(activity).getView().performLongClick();
        Host.idle();
        assertEquals(2, ShadowToast.shownToastCount());

        shadowOf(activity).clickMenuItem(R.id.action_search);
        // Confirming the search dialog is also a user-asked lookup, so it adds a third toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.AddrSearch_OK_BT).performClick();
        Host.idle();
        assertEquals(3, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.alert_nointernet_txt) + "\n (timeout)", ShadowToast.getTextOfLatestToast());

        // A failure without a message is still reported, for a point and for an address.
        FakeGeocoder.failure = new IOException();
        // With a message-less IOException, the message is null and string concatenation renders it
        // as "(null)". Both the point lookup and the name lookup still toast.
        Host.map(activity).getView().performLongClick();
        Host.idle();
        assertEquals(4, ShadowToast.shownToastCount());
        shadowOf(activity).clickMenuItem(R.id.action_search);
        ShadowDialog.getLatestDialog().findViewById(R.id.AddrSearch_OK_BT).performClick();
        Host.idle();
        assertEquals(5, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.alert_nointernet_txt) + "\n (null)", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void withoutGeocoderTheWebServiceAnswers() throws Exception {
        // With the geocoder reported absent, lookups go to the geocoding web service over https.
        FakeGeocoder.present = false;
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:07"));
        // No answer is set, so the request fails as an unknown host, and the toast carries only
        // the exception's message, the host name.
        assertEquals("maps.googleapis.com", ShadowToast.getTextOfLatestToast());
        // The request carries the location as comma-joined latitude and longitude, and asks for
        // English results.
        assertEquals("https://maps.googleapis.com/maps/api/geocode/json?latlng=47.4979,19.0402&sensor=false&language=en",
                System.getProperty(WEB_ASKED));

        // Address components are matched by type. street_number and route form the street,
        // locality gives the city, and administrative_area_level_1 gives the county field. The
        // level-2 area has only a short_name, and the district field shows that short_name.
        System.setProperty(WEB_ANSWER, "{\"results\":[{\"address_components\":["
                + "{\"long_name\":\"1\",\"types\":[\"street_number\"]},"
                + "{\"long_name\":\"Fő utca\",\"types\":[\"route\"]},"
                + "{\"long_name\":\"Budapest\",\"types\":[\"locality\",\"political\"]},"
                + "{\"short_name\":\"I. ker.\",\"types\":[\"administrative_area_level_2\"]},"
                + "{\"long_name\":\"Budapest\",\"types\":[\"administrative_area_level_1\"]},"
                + "{\"long_name\":\"Hungary\",\"types\":[\"country\"]},"
                + "{\"long_name\":\"1011\",\"types\":[\"postal_code\"]}],"
                + "\"geometry\":{\"location\":{\"lat\":47.4979,\"lng\":19.0402}},\"types\":[\"street_address\"]}],"
                + "\"status\":\"OK\"}");
        // A new location at the same point repeats the lookup, this time with an answer.
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:22"));
        assertEquals("Budapest", Host.text(activity, R.id.city_TV));
        assertEquals("Fő utca 1", Host.text(activity, R.id.street_TV));
        assertEquals("I. ker.", Host.text(activity, R.id.jaras_TV));
        assertEquals("Budapest", Host.text(activity, R.id.megye_TV));
        assertEquals("1011", Host.text(activity, R.id.postalcode_TV));
        assertEquals("Hungary", Host.text(activity, R.id.country_TV));
        assertEquals("47:29:52.44", Host.text(activity, R.id.lat_TV));
    }

    @Test
    public void longPressOnTheMapLooksUpThatPointAndStopsUpdates() throws Exception {
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:07"));
        // The address is added after the first location, so only the long-press lookup receives
        // it.
        FakeGeocoder.address("Budapest", "Fő utca", "1", "1011", "Budapest", "I. kerület", 47.4979, 19.0402);

        // The long-press looks up a point on the map. The test expects that point's coordinates
        // and address in the fields.
        Host.map(activity).getView().performLongClick();
        Host.idle();
        assertEquals("47.49790000", Host.text(activity, R.id.latitude_TV));
        assertEquals("Fő utca 1", Host.text(activity, R.id.street_TV));
        // After a long-press the location layer is off, and the marker is titled "You are here".
        assertTrue(Host.mapText(activity).endsWith("zoom 15.0\nMy location layer: off\nMarker You are here at 47.4979,19.0402"));

        Host.fix(activity, 47.5, 19.05, null, time("2026-03-04 05:06:22"));
        // Later locations no longer change the fields once a long-press has picked a point.
        assertEquals("47.49790000", Host.text(activity, R.id.latitude_TV));
    }

    @Test
    public void addressSearchFillsFieldsAndMovesTheMap() throws Exception {
        MainActivity activity = Host.launch().get();
        Host.fix(activity, 47.4979, 19.0402, null, time("2026-03-04 05:06:07"));
        // The answer is set after the location arrives, so the first lookup gets nothing and the
        // search gets this address.
        FakeGeocoder.address("Debrecen", "Piac utca", "20", "4024", "Hajdú-Bihar", "Debreceni", 47.5316, 21.6273);

        shadowOf(activity).clickMenuItem(R.id.action_search);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.AddrSearch_ET)).setText("Piac utca 20, Debrecen");
        // OK closes the dialog, sets search_fl and geocodes the typed text by name. The camera
        // then moves to the result's coordinates.
        dialog.findViewById(R.id.AddrSearch_OK_BT).performClick();
        Host.idle();
        assertFalse(dialog.isShowing());
        assertTrue(activity.search_fl);
        assertEquals("Piac utca 20, Debrecen", FakeGeocoder.askedName);
        assertEquals("Debrecen", Host.text(activity, R.id.city_TV));
        assertEquals("Piac utca 20", Host.text(activity, R.id.street_TV));
        assertEquals("47.53160000", Host.text(activity, R.id.latitude_TV));
        assertEquals("21.62730000", Host.text(activity, R.id.longitude_TV));
        assertTrue(Host.mapText(activity).contains("Camera: 47.5316,21.6273 zoom 15.0"));
        assertTrue(Host.mapText(activity).endsWith("\nMarker You are here at 47.5316,21.6273"));

        // Cancel only closes.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        ((EditText) dialog.findViewById(R.id.AddrSearch_ET)).setText("Szeged");
        // Cancel closes the dialog without a lookup: askedName still holds the previous search.
        dialog.findViewById(R.id.AddrSearch_Cancel_BT).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Piac utca 20, Debrecen", FakeGeocoder.askedName);

        // An empty text goes through as typed; an empty result leaves the no-data text.
        FakeGeocoder.answer.clear();
        // With an empty answer list, the fields that showed the previous result go back to the
        // no-data text. That includes the coordinates, not only the address.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        ((EditText) dialog.findViewById(R.id.AddrSearch_ET)).setText("");
        dialog.findViewById(R.id.AddrSearch_OK_BT).performClick();
        Host.idle();
        assertEquals("", FakeGeocoder.askedName);
        assertEquals(activity.getString(R.string.nodata_txt), Host.text(activity, R.id.city_TV));
        assertEquals(activity.getString(R.string.nodata_txt), Host.text(activity, R.id.latitude_TV));
    }
}

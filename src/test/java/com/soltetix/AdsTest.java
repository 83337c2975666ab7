/*
 * Checks under Robolectric how MainActivity limits taps on its ad overlay and when it shows
 * interstitial ads. Results are read from the activity's "MainActivity" shared preferences and
 * from the overlay's layout width. Each test launches through Host.launch, which runs the
 * activity's async tasks inline and idles the main looper, so committed values are in place before
 * the assertions run. The interstitial test reads the "last_interstitial_ad" stamp, which is a
 * 14-digit time, a colon and a five-digit use count.
 */
package com.soltetix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    static final String TODAY = new SimpleDateFormat("yyyyMMdd").format(new Date());

    /**
     * Uses the same preference name and private mode as the activity, so these reads see what the
     * activity committed in the same application.
     */
    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MainActivity", Context.MODE_PRIVATE);
    }

    /**
     * The tests read a width of 0 as the overlay collapsed and MATCH_PARENT as the overlay spread
     * back over the screen.
     */
    static int overlayWidth(MainActivity activity) {
        return activity.findViewById(R.id.overlay_TV).getLayoutParams().width;
    }

    @Test
    public void adTapsAreLimitedToTwoInFiveMinutes() {
        MainActivity activity = Host.launch().get();
        View overlay = activity.findViewById(R.id.overlay_TV);
        // The first tap of a day only starts today's record, with a count of 0. The next two taps
        // bring the short-window count and the daily count to 2, and at that point the overlay
        // width drops to 0.
        overlay.performClick();
        assertEquals(TODAY, prefs().getString("set_admob_click_last_date", ""));
        assertEquals(0, prefs().getInt("set_admob_click_cnt", -1));
        overlay.performClick();
        overlay.performClick();
        assertEquals(0, overlayWidth(activity));
        assertEquals(2, prefs().getInt("set_admob_click_cnt", -1));
        assertEquals(2, prefs().getInt("set_admob_click_cnt_day", -1));

        // Tapping the ad view itself restores the overlay's full width and leaves the tap count
        // unchanged, so only overlay taps are counted.
        activity.findViewById(R.id.adView).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlayWidth(activity));
        assertEquals(2, prefs().getInt("set_admob_click_cnt", -1));
    }

    @Test
    public void adTapsAreLimitedToTwentyADayAndANewDayResets() {
        // Seeds the daily limit: 20 taps already made today. commit() writes synchronously, so the
        // values are stored before the activity starts. With the limit reached, a tap leaves the
        // overlay at full width and the daily count at 20.
        prefs().edit().putInt("set_admob_click_cnt_day", 20).putString("set_admob_click_last_date", TODAY)
                .putString("set_admob_click_last_time", "000000").commit();
        MainActivity activity = Host.launch().get();
        activity.findViewById(R.id.overlay_TV).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, overlayWidth(activity));
        assertEquals(20, prefs().getInt("set_admob_click_cnt_day", -1));

        // A stored date other than today resets both counts to 0 and records today on the next
        // tap, even though the short-window count was at its limit of 2.
        prefs().edit().putInt("set_admob_click_cnt", 2).putString("set_admob_click_last_date", "20000101").commit();
        activity = Host.launch().get();
        activity.findViewById(R.id.overlay_TV).performClick();
        assertEquals(0, prefs().getInt("set_admob_click_cnt", -1));
        assertEquals(0, prefs().getInt("set_admob_click_cnt_day", -1));
        assertEquals(TODAY, prefs().getString("set_admob_click_last_date", ""));
    }

    @Test
    public void interstitialShowsAtTheSecondThirdAndEveryThirdUseInAnHour() {
        MainActivity activity = Host.launch().get();
        // The refresh menu item counts as the first use of the hour, giving ":00001". Characters 8
        // to 10 of the stamp must equal the current hour of day, zero-padded.
        shadowOf(activity).clickMenuItem(R.id.action_refresh);
        String stamp = prefs().getString("last_interstitial_ad", "");
        assertTrue(stamp, stamp.matches("\\d{14}:00001"));
        assertEquals(String.format("%02d", Calendar.getInstance().get(Calendar.HOUR_OF_DAY)), stamp.substring(8, 10));
        // The maximize button and both refresh buttons each count as one use, bringing the count
        // to 4.
        activity.findViewById(R.id.map_max_BT).performClick();
        activity.findViewById(R.id.map_cont_PB).performClick();
        activity.findViewById(R.id.map_notcont_PB).performClick();
        assertTrue(prefs().getString("last_interstitial_ad", "").endsWith(":00004"));

        // Each direct call adds one use and returns the use number when an interstitial is due, or
        // 0 otherwise. Uses 5 to 10 give 0, 6, 0, 0, 9, 0, so one is shown every third use.
        int[] shown = {0, 6, 0, 0, 9, 0};
        for (int expected : shown)
            assertEquals(expected, activity.update_interstitial_ad_settings());

        // A stamp from an earlier hour restarts the count at 1.
        activity.pref_editor.putString("last_interstitial_ad", "19740101000000:00007").commit();
        // After the restart at 1, uses 2 and 3 return 2 and 3, matching the second and third uses
        // at the start of any hour.
        assertEquals(0, activity.update_interstitial_ad_settings());
        assertEquals(2, activity.update_interstitial_ad_settings());
        assertEquals(3, activity.update_interstitial_ad_settings());
    }
}

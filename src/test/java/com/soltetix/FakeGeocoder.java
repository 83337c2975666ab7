/*
 * Replaces the platform Geocoder under Robolectric with answers a test scripts through static
 * fields, so a test can set them before any lookup starts. reset restores a present geocoder with
 * an empty answer list and no failure, and address appends one Address with the country set to
 * Hungary. Both lookup methods end in getFromLocation, which throws the set failure or returns the
 * list, so point lookups and name lookups always share one answer and one failure.
 * getFromLocationName also records the text it was asked.
 */
package com.soltetix;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/** The platform geocoder, the host's part: answers what the test gives it, or fails. */
@Implements(Geocoder.class)
public class FakeGeocoder {
    static boolean present;
    static List<Address> answer;
    static IOException failure;
    static String askedName;

    static void reset() {
        present = true;
        answer = new ArrayList<>();
        failure = null;
        askedName = null;
    }

    static void address(String city, String street, String number, String postalCode, String county,
                           String district, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setThoroughfare(street);
        address.setSubThoroughfare(number);
        address.setPostalCode(postalCode);
        address.setAdminArea(county);
        address.setSubAdminArea(district);
        address.setCountryName("Hungary");
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        answer.add(address);
    }

    @Implementation
    protected static boolean isPresent() {
        return present;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) throws IOException {
        if (failure != null)
            throw failure;
        // Returns the same list object on every call and ignores the coordinates and maxResults.
        // Clearing or adding to answer therefore changes what later lookups return.
        return answer;
    }

    @Implementation
    protected List<Address> getFromLocationName(String locationName, int maxResults) throws IOException {
        // Recorded before the shared path runs, so the asked text is kept even when the lookup
        // then throws.
        askedName = locationName;
        return getFromLocation(0, 0, maxResults);
    }
}

/*
 * Stand-in for Google Maps' Marker: a marker placed on the map.
 */
package com.google.android.gms.maps.model;

public final class Marker {
    private final LatLng position;
    private final String title;

    public Marker(MarkerOptions options) {
        position = options.getPosition();
        title = options.getTitle();
    }

    @Override
    public String toString() {
        return "Marker " + title + " at " + position;
    }
}

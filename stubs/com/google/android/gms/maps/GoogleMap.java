/*
 * Stand-in for Google Maps' GoogleMap; Google's map renderer is not rebuilt here. It keeps the
 * map's state (type, camera, markers) and shows it as text in the placeholder view of its
 * SupportMapFragment; a long press there is a long click at the camera target.
 */
package com.google.android.gms.maps;

import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the camera target and zoom exactly as given, with no clamping of zoom to a minimum or
 * maximum as Google Maps applies, and redraws its text on each change.
 */
public final class GoogleMap {
    public static final int MAP_TYPE_NORMAL = 1;
    public static final int MAP_TYPE_SATELLITE = 2;
    public static final int MAP_TYPE_TERRAIN = 3;
    public static final int MAP_TYPE_HYBRID = 4;
    private static final String[] TYPE_NAMES = {"none", "normal", "satellite", "terrain", "hybrid"};

    public interface OnMapLongClickListener {
        void onMapLongClick(LatLng point);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = MAP_TYPE_NORMAL;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float zoom;
    private boolean myLocationEnabled;
    private OnMapLongClickListener longClickListener;
    private TextView view;

    void attach(TextView view) {
        this.view = view;
        view.setOnLongClickListener(v -> {
            if (longClickListener != null)
                longClickListener.onMapLongClick(cameraTarget);
            return true;
        });
        show();
    }

    public void clear() {
        markers.clear();
        show();
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        show();
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        zoom = update.zoom;
        show();
    }

    public void setMapType(int type) {
        mapType = type;
        show();
    }

    /**
     * Needs no location permission here, unlike Google Maps, which throws a SecurityException
     * without it.
     */
    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        show();
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void setOnMapLongClickListener(OnMapLongClickListener listener) {
        longClickListener = listener;
    }

    private void show() {
        if (view == null)
            return;
        StringBuilder text = new StringBuilder("Map type: ")
                .append(mapType >= 0 && mapType < TYPE_NAMES.length ? TYPE_NAMES[mapType] : String.valueOf(mapType))
                .append("\nCamera: ").append(cameraTarget).append(" zoom ").append(zoom)
                .append("\nMy location layer: ").append(myLocationEnabled ? "on" : "off");
        for (Marker marker : markers)
            text.append('\n').append(marker);
        view.setText(text);
    }
}

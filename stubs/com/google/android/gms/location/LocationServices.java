/*
 * Stand-in for Google Play services' LocationServices, a host program that is not rebuilt here.
 * Its fused location API hands on to the platform LocationManager's GPS provider.
 */
package com.google.android.gms.location;

public class LocationServices {
    public static final Object API = new Object();
    public static final FusedLocationProviderApi FusedLocationApi = new FusedLocationProviderApi();
}

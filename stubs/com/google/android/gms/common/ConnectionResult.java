/*
 * Stand-in for Google Play services' ConnectionResult: the outcome of a failed connection.
 * The stand-in GoogleApiClient always connects, so nothing creates one here.
 */
package com.google.android.gms.common;

public class ConnectionResult {
}

/*
 * Stand-in for Google Play services' PendingResult: the handle that a location request returns.
 * The stand-in's requests take effect at once, so it carries nothing.
 */
package com.google.android.gms.common.api;

public class PendingResult {
}

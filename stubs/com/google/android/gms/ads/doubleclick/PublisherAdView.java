/*
 * Stand-in for Google Mobile Ads' PublisherAdView; the app only names it as a field type.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdView {
}

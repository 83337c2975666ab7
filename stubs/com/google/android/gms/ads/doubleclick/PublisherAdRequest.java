/*
 * Stand-in for Google Mobile Ads' PublisherAdRequest; the app only names its Builder as a field type.
 */
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {
    public static final class Builder {
    }
}

/*
 * Stand-in for Google Mobile Ads' AdRequest; there is no ad server here to send it to.
 */
package com.google.android.gms.ads;

public final class AdRequest {
    public static final class Builder {
        public Builder addTestDevice(String deviceId) {
            return this;
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}

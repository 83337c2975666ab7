/*
 * Stand-in for Google Play services' GoogleApiClient, a host program that is not rebuilt here.
 * connect() delivers onConnected on the main looper, as Play services does, and the client is
 * connected from that delivery on; disconnect() drops the connection and any callback still waiting.
 */
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Always connects: the failed-connection listener and the APIs given to the Builder are ignored,
 * so onConnectionFailed and onConnectionSuspended are never called, unlike Play services, which
 * reports failures and suspensions.
 */
public class GoogleApiClient {

    public interface ConnectionCallbacks {
        void onConnected(Bundle connectionHint);

        void onConnectionSuspended(int cause);
    }

    public interface OnConnectionFailedListener {
        void onConnectionFailed(com.google.android.gms.common.ConnectionResult result);
    }

    public static class Builder {
        private final Context context;
        private ConnectionCallbacks callbacks;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder addApi(Object api) {
            return this;
        }

        public Builder addConnectionCallbacks(ConnectionCallbacks callbacks) {
            this.callbacks = callbacks;
            return this;
        }

        public Builder addOnConnectionFailedListener(OnConnectionFailedListener listener) {
            return this;
        }

        public GoogleApiClient build() {
            return new GoogleApiClient(context, callbacks);
        }
    }

    private final Context context;
    private final ConnectionCallbacks callbacks;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private final Runnable deliverConnected = new Runnable() {
        @Override
        public void run() {
            connected = true;
            if (callbacks != null)
                callbacks.onConnected(null);
        }
    };

    GoogleApiClient(Context context, ConnectionCallbacks callbacks) {
        this.context = context;
        this.callbacks = callbacks;
    }

    public Context getContext() {
        return context;
    }

    public void connect() {
        if (connected || handler.hasCallbacks(deliverConnected))
            return;
        handler.post(deliverConnected);
    }

    public void disconnect() {
        handler.removeCallbacks(deliverConnected);
        connected = false;
    }

    public boolean isConnected() {
        return connected;
    }
}

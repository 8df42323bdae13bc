// Stand-in for Google Play services' Api: the descriptor of one API (name, client builder, client
// key). Clients are built with the project's app.common.ClientSettings.
package com.google.android.gms.common.api;

import android.content.Context;
import android.os.Looper;

import app.common.ClientSettings;

public final class Api<O extends Api.ApiOptions> {
    private final String name;
    private final AbstractClientBuilder<?, O> clientBuilder;
    private final ClientKey<?> clientKey;

    public <C extends Client> Api(String name, AbstractClientBuilder<C, O> clientBuilder, ClientKey<C> clientKey) {
        this.name = name;
        this.clientBuilder = clientBuilder;
        this.clientKey = clientKey;
    }

    /** Options an API is used with. */
    public interface ApiOptions {
    }

    /** A connected client of an API. */
    public interface Client {
    }

    /** Identifies the client of an API. */
    public static final class ClientKey<C extends Client> {
    }

    /** Builds the client of an API. */
    public abstract static class AbstractClientBuilder<C extends Client, O> {
        public abstract C buildClient(Context context, Looper looper, ClientSettings settings, O options,
                                      GoogleApiClient.ConnectionCallbacks callbacks,
                                      GoogleApiClient.OnConnectionFailedListener failureListener);
    }
}

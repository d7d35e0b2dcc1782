package com.landania.android.univelo.network;

import com.a.a.a.g;

import java.net.HttpURLConnection;
import java.net.URL;

public class ClientHttpStack extends g {

    private final com.c.a.g client;

    public ClientHttpStack() {
        this(new com.c.a.g());
    }

    /**
     * Null is rejected here, so every connection opened later comes from this client.
     */
    public ClientHttpStack(com.c.a.g client) {
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = client;
    }

    @Override
    protected HttpURLConnection a(URL url) {
        return this.client.a(url);
    }
}

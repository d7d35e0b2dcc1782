/*
 * Volley HTTP stack that keeps HurlStack's request handling but obtains each HttpURLConnection
 * from one OkHttpClient shared by every request.
 */
package com.landania.android.univelo.network;

import com.android.volley.toolbox.HurlStack;
import com.squareup.okhttp.OkHttpClient;

import java.net.HttpURLConnection;
import java.net.URL;

public class ClientHttpStack extends HurlStack {

    private final OkHttpClient client;

    public ClientHttpStack() {
        this(new OkHttpClient());
    }

    public ClientHttpStack(OkHttpClient client) {
        // A null client is rejected at construction rather than on the first request.
        if (client == null) {
            throw new NullPointerException("Client must not be null.");
        }
        this.client = client;
    }

    @Override
    protected HttpURLConnection createConnection(URL url) {
        return this.client.open(url);
    }
}

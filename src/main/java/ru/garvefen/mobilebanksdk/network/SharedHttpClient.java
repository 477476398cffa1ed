package ru.garvefen.mobilebanksdk.network;

import com.squareup.okhttp.OkHttpClient;

import ru.garvefen.mobilebanksdk.http.client.HttpClientFactory;

/**
 * The class provides the common HTTP client for all commands.
 */
public class SharedHttpClient {

    /**
     * SharedHttpClient is singleton and instance is it's unique instance
     */
    private static SharedHttpClient instance;

    /**
     * Current HTTP client
     */
    private OkHttpClient client;

    /**
     * Getter for instance
     */
    public static SharedHttpClient getInstance() {
        if (instance == null) {
            // Creates the client on first use; later calls reuse it until initialize is called
            // again.
            initialize();
        }
        return instance;
    }

    /**
     * Constructor
     */
    private SharedHttpClient() {
        // The client is built once per instance, so configuration changes need a new instance via
        // initialize.
        HttpClientFactory clientFactory = new HttpClientFactory();
        client = clientFactory.createClient();
    }

    /**
     * Getter for HTTP client
     */
    public OkHttpClient getClient() {
        return client;
    }

    /**
     * Creates a new instance, replacing the current one
     */
    public static void initialize() {
        // Callers that already hold the old client keep using it; only later getInstance calls see
        // the new one.
        instance = new SharedHttpClient();
    }
}

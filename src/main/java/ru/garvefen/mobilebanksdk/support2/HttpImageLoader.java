/*
 * Supplies remote image streams by running a blocking GET through the shared OkHttp client. The
 * URL is built from the protocol and host in EnvironmentConfig, the GET_IMAGE endpoint path and an
 * image-id query parameter.
 */
package ru.garvefen.mobilebanksdk.support2;

import android.util.Log;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.io.IOException;
import java.io.InputStream;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.endpoint.ApiEndpoint;
import ru.garvefen.mobilebanksdk.params.ImageParam;
import ru.garvefen.mobilebanksdk.network.SharedHttpClient;

public class HttpImageLoader extends AbstractImageLoader {

    /**
     * These values are read once when the loader is created, so later config changes do not reach
     * an existing instance.
     */
    private String scheme = EnvironmentConfig.getProtocol();
    private String host = EnvironmentConfig.getHost();
    private String path = ApiEndpoint.GET_IMAGE.getPath();

    @Override
    protected InputStream openRemoteStream(String imageId) {
        try {
            // The call is synchronous; it runs on the AsyncTask background thread.
            Response r = SharedHttpClient.getInstance().getClient().newCall(new Request.Builder()
                    .url(buildImageUrl(imageId))
                    .build()).execute();

            // Only a successful response body is returned, so an error body is never cached as
            // the image.
            if (r != null && r.isSuccessful()) {
                return r.body().byteStream();
            }
            // Closing an unsuccessful body releases the connection before null is returned.
            if (r != null) r.body().close();
        } catch (IOException e) {
            // A network failure yields null, so the task ends with no bytes and the view is shown
            // empty.
            Log.e(e.getLocalizedMessage(), e.getLocalizedMessage());
        }
        return null;
    }

    private String buildImageUrl(String imageId) {
        return scheme + "://" + host + "/" + path + "?" + ImageParam.IMAGE_ID.getValue() + "=" + imageId;
    }
}

/*
 * Adapts Spring's client HTTP request and response interfaces to OkHttp. A request buffers its
 * body in memory while Spring writes to it. executeInternal then copies the headers and bytes into
 * an OkHttp request and runs it synchronously on the calling thread. The OkHttp response is
 * wrapped so Spring can read its status, headers and body, and closing the wrapper closes that
 * body.
 */
package ru.garvefen.mobilebanksdk.http.client;

import com.squareup.okhttp.Headers;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URI;
import java.util.List;
import java.util.Map;

import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.client.AbstractClientHttpRequest;
import org.springframework.http.client.AbstractClientHttpResponse;
import org.springframework.http.client.ClientHttpRequest;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpResponse;

import ru.garvefen.mobilebanksdk.network.SharedHttpClient;

/**
 * Spring request factory over OkHttp: each request goes through the shared HTTP client as it is
 * when the request is sent, so a client rebuilt by SharedHttpClient.initialize() is used at once.
 */
public class ClientRequestFactory implements ClientHttpRequestFactory {

    @Override
    public ClientHttpRequest createRequest(URI uri, HttpMethod httpMethod) throws IOException {
        // Creates a new object for every request; requests share nothing but the client fetched
        // when they are sent.
        return new OkHttpRequest(uri, httpMethod);
    }

    private static class OkHttpRequest extends AbstractClientHttpRequest {
        private final URI uri;
        private final HttpMethod method;
        /**
         * Holds the whole body in memory until execute, so an upload takes as much heap as its
         * size.
         */
        private final ByteArrayOutputStream body = new ByteArrayOutputStream();

        OkHttpRequest(URI uri, HttpMethod method) {
            this.uri = uri;
            this.method = method;
        }

        @Override
        public HttpMethod getMethod() {
            return method;
        }

        @Override
        public URI getURI() {
            return uri;
        }

        @Override
        protected OutputStream getBodyInternal(HttpHeaders headers) {
            return body;
        }

        @Override
        protected ClientHttpResponse executeInternal(HttpHeaders headers) throws IOException {
            // URI.toURL throws for a URI that is not absolute, so callers must pass full
            // addresses.
            Request.Builder builder = new Request.Builder().url(uri.toURL());
            // Each value is added on its own, so a header that repeats keeps all of its values.
            for (Map.Entry<String, List<String>> header : headers.entrySet()) {
                for (String value : header.getValue()) {
                    builder.addHeader(header.getKey(), value);
                }
            }
            RequestBody requestBody = null;
            // OkHttp takes no body on GET and HEAD, and needs one on POST and PUT even when empty.
            if (method != HttpMethod.GET && method != HttpMethod.HEAD) {
                String contentType = headers.getFirst("Content-Type");
                // Without a Content-Type header the body goes with no media type; if nothing was
                // written, a zero-length body is sent.
                requestBody = RequestBody.create(contentType != null ? MediaType.parse(contentType) : null, body.toByteArray());
            }
            builder.method(method.name(), requestBody);
            // execute blocks until the response headers arrive, so this must not run on the
            // Android main thread.
            Response response = SharedHttpClient.getInstance().getClient().newCall(builder.build()).execute();
            return new OkHttpResponse(response);
        }
    }

    private static class OkHttpResponse extends AbstractClientHttpResponse {
        private final Response response;
        /**
         * Built on the first getHeaders call and reused afterwards.
         */
        private HttpHeaders headers;

        OkHttpResponse(Response response) {
            this.response = response;
        }

        @Override
        public int getRawStatusCode() {
            return response.code();
        }

        @Override
        public String getStatusText() {
            return response.message();
        }

        @Override
        public HttpHeaders getHeaders() {
            if (headers == null) {
                headers = new HttpHeaders();
                Headers okHeaders = response.headers();
                for (int i = 0; i < okHeaders.size(); i++) {
                    headers.add(okHeaders.name(i), okHeaders.value(i));
                }
            }
            return headers;
        }

        @Override
        protected InputStream getBodyInternal() throws IOException {
            // Streams straight from the connection, so the body can be read only once.
            return response.body().byteStream();
        }

        @Override
        protected void closeInternal() {
            // Close errors are swallowed, so closing never fails for Spring.
            try {
                response.body().close();
            } catch (IOException ignored) {
            }
        }
    }
}

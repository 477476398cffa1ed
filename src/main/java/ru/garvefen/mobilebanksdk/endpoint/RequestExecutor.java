/*
 * Sends one request to the bank server over a RestTemplate shared by all instances, and turns SSL
 * handshake failures into either a security-provider update or a certificate prompt. Each instance
 * holds the state of one call: query parameters, an optional body, and the crypto provider that
 * stamps GET queries. execute loops: it refreshes the session for marked endpoints, sends through
 * sendRequest, and retries after a handled handshake error; while a dialog is open it does not
 * send. The dialog flag, callback and description are static, so one prompt at a time is shared by
 * every executor, and the dialog's buttons report the user's choice and clear the flag.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpCookie;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.net.ssl.SSLHandshakeException;

import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.HttpRequest;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.http.client.BufferingClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestFactory;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;
import org.springframework.web.client.ResourceAccessException;
import org.springframework.web.client.RestTemplate;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.AlertActivity;
import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.display.RequestSigner;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.http.FormRequestConverter;
import ru.garvefen.mobilebanksdk.http.JsonRequestConverter;
import ru.garvefen.mobilebanksdk.http.RequestListener;
import ru.garvefen.mobilebanksdk.http.client.ClientRequestFactory;
import ru.garvefen.mobilebanksdk.http.client.SessionRefresher;
import ru.garvefen.mobilebanksdk.network.SharedCookieManager;
import ru.garvefen.mobilebanksdk.network.SharedHttpClient;
import ru.garvefen.mobilebanksdk.network.SharedTrustManager;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;
import ru.garvefen.mobilebanksdk.utils.exceptions.CertificateValidationException;

public class RequestExecutor<RequestClass extends CommonRequest> {
    private static RestTemplate restTemplate;
    private static RequestListener certificateCallback;
    private static String certificateHost;
    /**
     * True from the moment a certificate prompt or alert is opened until a dialog button is
     * pressed; while it is set, execute sends nothing.
     */
    private static AtomicBoolean dialogShowing = new AtomicBoolean(false);

    /**
     * Insertion-ordered so that the placeholders written by appendQueryWithStamp line up with the
     * values from toValueArray. It stays null until the first parameter is added.
     */
    private Map<String, List<String>> queryParams;
    private RequestClass requestBody;
    private CryptoProvider cryptoProvider;

    private static String logTag = "e";

    public RequestExecutor(CryptoProvider cryptoProvider) {
        this.cryptoProvider = cryptoProvider;
    }

    public <T> T execute(String scheme,
                         String hostname,
                         Endpoint endpoint,
                         Class<T> responseType) throws IOException, ResourceAccessException {
        // The loop ends only by returning a body or throwing. After handleSslError returns
        // normally, the request is sent again; if a dialog was opened, each pass skips sending
        // until a button clears dialogShowing.
        while (true) {
            try {
                if (!dialogShowing.get()) {
                    // Runs before every send, retries included, so a retried login refreshes the
                    // session again.
                    if (ApiEndpoint.isSessionCheckRequired(endpoint)) {
                        refreshSession();
                    }
                    return sendRequest(scheme, hostname, endpoint.getPath(), endpoint.getHttpMethod(), responseType);
                }
            } catch (ResourceAccessException e) {
                // Handshake failures on session-checked endpoints, and every other access error,
                // go straight to the caller; only the remaining handshake failures are handled and
                // retried.
                if (e.getCause() instanceof SSLHandshakeException && !ApiEndpoint.isSessionCheckRequired(endpoint)) {
                    handleSslError(e);
                } else {
                    throw e;
                }
            }
        }
    }

    /**
     * There are three outcomes. A certificate rejected by CertificateValidationException opens the
     * certificate prompt with that exception's callback and description. Any other handshake
     * failure installs a current security provider through Google Play services and reinitializes
     * the shared HTTP client before the retry. If Play services are unavailable, the error is
     * rethrown.
     */
    private void handleSslError(Exception e) {
        if (e.getCause() instanceof SSLHandshakeException) {
            SSLHandshakeException sHException = (SSLHandshakeException) e.getCause();
            if (sHException.getCause() instanceof CertificateValidationException) {
                CertificateValidationException cException = (CertificateValidationException) sHException.getCause();
                showCertificateWarning(cException.getResponse(), cException.getDescription());
            } else {
                try {
                    ProviderInstaller.installIfNeeded(BaseBankApplication.getAppContext());
                    SharedHttpClient.initialize();
                } catch (GooglePlayServicesRepairableException d) {
                    openCertificateDialog();
                } catch (GooglePlayServicesNotAvailableException c) {
                    Log.e(logTag, "", c);
                    throw new ResourceAccessException(e.getMessage(), sHException);
                }
            }
        }
    }

    /**
     * Создает и выполняет сам запрос
     */
    private <T> T sendRequest(String scheme, String hostname, String path, HttpMethod method, Class<T> responseType) throws IOException {
        // The shared template is built lazily, on the first request of any instance.
        ensureRestTemplate(this.cryptoProvider);
        String url = buildUrl(scheme, hostname, path);

        ResponseEntity<T> responseEntity;
        // For POST, query parameters take precedence over a body: if both are set, the parameters
        // are sent as a form and the body is not sent.
        if (method == HttpMethod.POST) {
            if (queryParams != null) {
                final MultiValueMap<String, String> params = new LinkedMultiValueMap<>(queryParams);
                responseEntity = restTemplate.postForEntity(url, params, responseType);
            } else if (requestBody != null) {
                HttpHeaders headers = new HttpHeaders();
                headers.setContentType(MediaType.APPLICATION_JSON);
                final HttpEntity<RequestClass> requestEntity = new HttpEntity<>(requestBody, headers);
                responseEntity = restTemplate.postForEntity(url, requestEntity, responseType);
            } else {
                final MultiValueMap<String, String> params = new LinkedMultiValueMap<>();
                responseEntity = restTemplate.postForEntity(url, params, responseType);
            }
        } else {
            // Any verb other than POST, GET included, sends its parameters in the URL.
            // Placeholders plus the stamp are appended, then RestTemplate fills the placeholders
            // in order from toValueArray; for example, id=[7] writes id={id} into the URL, which
            // is expanded with ["7"].
            url = appendQueryWithStamp(queryParams, url, this.cryptoProvider);
            responseEntity = restTemplate.getForEntity(url, responseType, toValueArray(queryParams));
        }

        return responseEntity.getBody();
    }

    /**
     * Synchronized so that concurrent first requests build only one template. The converters are
     * made with the provider passed by that first caller, and providers passed by later calls are
     * never used by them. Clearing the defaults leaves only the form converter and the JSON
     * converter (using the shared ObjectMapper), in that order.
     */
    private static synchronized void ensureRestTemplate(CryptoProvider cryptoProvider) {
        if (restTemplate == null) {
            restTemplate = createRestTemplate();
            restTemplate.getMessageConverters().clear();
            restTemplate.getMessageConverters().add(new FormRequestConverter(cryptoProvider));

            JsonRequestConverter json = new JsonRequestConverter(cryptoProvider);
            json.setObjectMapper(JsonMapper.getObjectMapper());
            restTemplate.getMessageConverters().add(json);
        }
    }

    public static String buildUrl(String scheme, String hostname, String path) {
        return MessageFormat.format("{0}://{1}/{2}", scheme, hostname, path);
    }

    /**
     * Flattens all values key by key in map iteration order, so {a:[1,2], b:[3]} gives
     * ["1","2","3"], and null gives an empty array. This order must match the placeholders written
     * by appendQueryWithStamp for expansion to pair them correctly.
     */
    public static String[] toValueArray(Map<String, List<String>> queryParams) {
        List<String> result = new ArrayList<String>();
        if (queryParams != null) {
            for (Map.Entry<String, List<String>> param : queryParams.entrySet()) {
                for (String p : param.getValue()) {
                    result.add(p);
                }
            }
        }
        return result.toArray(new String[result.size()]);
    }

    /**
     * Works on a copy of the map, then writes each value as name={name}, except the stamp, whose
     * value is written literally. A null provider skips signing, and a failed stamp encoding is
     * only printed while the URL is still built.
     */
    public static String appendQueryWithStamp(Map<String, List<String>> queryParams, String url, @Nullable CryptoProvider cryptoProvider) {
        MultiValueMap<String, String> queryMap;
        if (queryParams != null) {
            queryMap = new LinkedMultiValueMap<>(queryParams);
        } else {
            queryMap = new LinkedMultiValueMap<>();
        }

        if (cryptoProvider != null) {
            try {
                RequestSigner.addStamp(queryMap, null, cryptoProvider);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        StringBuilder result = new StringBuilder();
        if (!queryMap.isEmpty()) {
            for (Map.Entry<String, List<String>> param : queryMap.entrySet()) {

                for (String p : param.getValue()) {
                    // The first value opens the query with '?' and each later one is joined with
                    // '&', so a=[1], b=[2] gives ?a={a}&b={b}.
                    if (result.length() > 0) {
                        result.append('&');
                    } else {
                        result.append('?');
                    }
                    // the stamp value is written as is, not as a URI template variable
                    if (param.getKey().equals("stamp") && queryMap.get(param.getKey()).get(0) != null) {
                        result.append("stamp");
                        result.append("=");
                        result.append(queryMap.get(param.getKey()).get(0)).toString();
                    } else {
                        result.append(param.getKey());
                        result.append('=');
                        result.append('{');
                        result.append(param.getKey());
                        result.append('}');
                    }
                }
            }
        }
        // An empty map leaves result empty, so the URL comes back unchanged.
        result.insert(0, url);

        return result.toString();
    }

    public static String appendQuery(Map<String, List<String>> queryParams, String url) {
        return appendQueryWithStamp(queryParams, url, null);
    }

    private static RestTemplate createRestTemplate() {
        try {
            System.nanoTime();
            // Test builds wrap the factory in a buffering one, which keeps the response body in
            // memory so the logging interceptor can read it and the converters can read it again
            // afterwards. Any setup failure is rethrown as an unchecked exception.
            ClientHttpRequestFactory requestFactory = BaseBankApplication.getInstance().isTestBuild() ?
                    new BufferingClientHttpRequestFactory(new ClientRequestFactory()) :
                    new ClientRequestFactory();
            RestTemplate template = new RestTemplate(requestFactory);
            // The interceptor runs on every request. It adds the Spec-Revision and Platform
            // headers, and in test builds logs the method, URL, headers, stored cookies and the
            // body, pretty-printed with a two-space indent when it is JSON.
            template.setInterceptors(Collections.singletonList(new
                    ClientHttpRequestInterceptor() {
                        @Override
                        public ClientHttpResponse intercept(HttpRequest request, byte[] body,
                                                            ClientHttpRequestExecution execution)
                                throws IOException {
                            HttpHeaders headers = request.getHeaders();
                            String rev = EnvironmentConfig.getSpecRevision();
                            headers.add("Spec-Revision", rev);
                            headers.add("Platform", "android");

                            if (BaseBankApplication.getInstance().isTestBuild()) {
                                Log.v(logTag, "Spec-Revision: " + rev);
                                Log.v(logTag, "Request METHOD " + request.getMethod().toString());
                                Log.v(logTag, "Request URL " + request.getURI().toASCIIString());
                                Log.v(logTag, "Request HEADERS " + request.getHeaders().toString());
                                List<HttpCookie> cookies = SharedCookieManager.getInstance().getCookieManager().getCookieStore().getCookies();
                                for (HttpCookie cookie : cookies) {
                                    Log.v(logTag, "Request COOKIE " + cookie.toString());
                                }
                                if ("application/json".equals(request.getHeaders().getFirst("Content-Type"))) {
                                    try {
                                        String string = new JSONObject(new String(body)).toString(2);
                                        Log.v(logTag, "Request BODY " + string);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Log.v(logTag, "Request BODY " + new String(body));
                                }
                            }
                            ClientHttpResponse response = execution.execute(request, body);

                            // In test builds the response body is read fully as UTF-8 for logging;
                            // a body that is not a JSON object is logged as received.
                            if (BaseBankApplication.getInstance().isTestBuild()) {
                                String s = org.apache.commons.io.IOUtils.toString(response.getBody(), "UTF-8");
                                Log.v(logTag, "Response BODY original " + s);
                                try {
                                    s = new JSONObject(s).toString(2);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                Log.v(logTag, "Response URL " + request.getURI().toASCIIString());
                                Log.v(logTag, "Response STATUS " + response.getStatusCode().value() + " " + response.getStatusCode().getReasonPhrase());
                                Log.v(logTag, "Response HEADERS " + response.getHeaders().toString());
                                Log.v(logTag, "Response BODY " + s);
                            }

                            return response;
                        }
                    }));
            return template;
        } catch (Exception e) {
            throw new RuntimeException("Failed to initialize SSL handling.", e);
        }
    }

    /**
     * Sets dialogShowing before starting the alert activity, so execute stops sending at once. The
     * new-task flag is needed because the start uses the application context rather than an
     * activity.
     */
    private void openCertificateDialog() {
        dialogShowing.set(true);
        Intent intent = new Intent(BaseBankApplication.getAppContext(), AlertActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        BaseBankApplication.getAppContext().startActivity(intent);
    }

    /**
     * Stores the callback and description in the static fields that the dialog's buttons read,
     * then starts the alert activity; a later call overwrites both.
     */
    public void showCertificateWarning(final RequestListener callback, String description) {
        dialogShowing.set(true);
        certificateCallback = callback;
        certificateHost = description;
        AlertActivity.startAlert(BaseBankApplication.getAppContext());
    }

    /**
     * Values accumulate under a name: adding id=1 then id=2 stores id=[1,2], which is written as
     * two id placeholders.
     */
    public RequestExecutor addQueryParam(String paramName, String paramValue) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        List<String> list = queryParams.get(paramName);
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(paramValue);
        queryParams.put(paramName, list);
        return this;
    }


    /**
     * Replaces the whole list for the name. The list is stored as given, so a later addQueryParam
     * with the same name appends to that same list object.
     */
    public RequestExecutor putQueryParam(String paramName, List<String> paramValues) {
        if (queryParams == null) {
            queryParams = new LinkedHashMap<>();
        }
        queryParams.put(paramName, paramValues);
        return this;
    }

    public void setRequestBody(RequestClass requestBody) {
        this.requestBody = requestBody;
    }

    /**
     * Casts the shared trust manager to SessionRefresher, which throws ClassCastException if it is
     * anything else. The HTTP client is reinitialized after the refresh, the same step
     * handleSslError takes after a provider update.
     */
    private void refreshSession() {
        ((SessionRefresher) SharedTrustManager.getInstance().getTrustManager()).refresh();
        SharedHttpClient.initialize();
    }

    /**
     * A prompt for an unknown server certificate that cannot be dismissed by cancelling. Either
     * button passes the stored description to the stored callback, clears dialogShowing so execute
     * resumes sending, and notifies the optional dismiss listener.
     */
    public static class UnknownCertificateDialog extends DialogFragment {

        private DialogInterface.OnDismissListener dismissListener;

        public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.dismissListener = listener;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setCancelable(false);
            builder.setTitle(R.string.unknown_server_certificate);
            builder.setMessage(R.string.unknown_server_certificate_description);

            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // certificateCallback must have been set by showCertificateWarning before this
                    // dialog appears; OK reports acceptance.
                    certificateCallback.onAccepted(certificateHost);
                    dialogShowing.set(false);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // Cancel reports refusal with the same description, and the flag is cleared
                    // either way.
                    certificateCallback.onRefused(certificateHost);
                    dialogShowing.set(false);
                    if (dismissListener != null) {
                        dismissListener.onDismiss(dialog);
                    }
                }
            });

            return builder.create();
        }
    }

}

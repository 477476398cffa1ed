/*
 * Wraps a RequestExecutor for one typed call: callers set the endpoint, add query parameters or a
 * body, then call execute, which returns the parsed response. Scheme and host are read from
 * EnvironmentConfig at call time, not at construction. Each instance builds its own executor with
 * a fresh CryptoProvider, so parameters collected for one request never reach another.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import android.util.Log;

import java.io.IOException;
import java.util.List;

import org.springframework.web.client.ResourceAccessException;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.dto.request.CommonRequest;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;

public class ApiRequest<Response, Request extends CommonRequest> {
    private Class<Response> responseType;
    private RequestExecutor<Request> executor;
    private Endpoint endpoint;
    private CryptoProvider cryptoProvider = CryptoProviderFactory.create();

    public ApiRequest(Class<Response> responseType) {
        this.responseType = responseType;
        responseType.getName();
        initExecutor();
    }

    private void initExecutor() {
        executor = new RequestExecutor<>(cryptoProvider);
    }

    /**
     * выполняем запрос и возвращаем результат в виде пропаршеного объекта
     */
    public Response execute() throws Exception {
        // setEndpoint must have been called first, because the executor reads the endpoint's path
        // and verb. Connection and download failures are logged and rethrown unchanged.
        String scheme = EnvironmentConfig.getProtocol();
        String host = EnvironmentConfig.getHost();
        try {
            return executor.execute(scheme, host, endpoint, responseType);
        } catch (ResourceAccessException e) {
            Log.e("Request", "Unable to connect URL", e);
            throw e;
        } catch (IOException e) {
            Log.e("Request", "Unable to download content", e);
            throw e;
        }
    }

    public void addQueryParam(String paramName, String paramValue) {
        executor.addQueryParam(paramName, paramValue);
    }

    /**
     * The int is turned into its decimal text, so 42 becomes "42", and is appended like any other
     * query value.
     */
    public void addIntParam(String paramName, int intParamValue) {
        addQueryParam(paramName, String.valueOf(intParamValue));
    }

    /**
     * Replaces any values already collected under this name, whereas addQueryParam appends to
     * them.
     */
    public void setQueryParams(String paramName, List<String> paramsValues) {
        executor.putQueryParam(paramName, paramsValues);
    }

    public void setEndpoint(Endpoint endpoint) {
        this.endpoint = endpoint;
    }

    /*
    * Request body should be generally used for POST requests
    * */
    public void setRequestBody(Request request) {
        executor.setRequestBody(request);
    }
}

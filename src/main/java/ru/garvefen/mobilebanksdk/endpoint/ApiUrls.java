/*
 * Builds absolute URLs without sending a request; getPolicyUrl turns the POLICY endpoint plus a
 * lang query parameter taken from BankRestClient into a string.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.springframework.web.util.UriTemplate;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;

public class ApiUrls {
    public static String getPolicyUrl() {
        Map<String, List<String>> params = Collections.singletonMap("lang",
                Collections.singletonList(BankRestClient.getLanguage()));

        return buildEndpointUrl(ApiEndpoint.POLICY, params);
    }

    private static String buildEndpointUrl(ApiEndpoint endpoint, Map<String, List<String>> params) {
        String scheme        = EnvironmentConfig.getProtocol();
        String hostname      = EnvironmentConfig.getHost();
        String path          = endpoint.getPath();
        String[] paramValues = RequestExecutor.toValueArray(params);
        String queryUrl      = RequestExecutor.appendQuery(params, RequestExecutor.buildUrl(scheme, hostname, path));

        return new UriTemplate(queryUrl).expand(paramValues).toString();
    }

}

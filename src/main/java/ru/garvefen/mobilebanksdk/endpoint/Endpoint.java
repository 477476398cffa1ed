/*
 * Pairs a request path with the Spring HttpMethod used to send it.
 */
package ru.garvefen.mobilebanksdk.endpoint;

import org.springframework.http.HttpMethod;

public interface Endpoint {
    String getPath();

    HttpMethod getHttpMethod();
}

/*
 * Serializable request base holding a method name, set once in the constructor and never changed
 * afterwards.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;

public class CommonPayloadRequest implements Serializable {

    protected final String method;

    public String getMethod() {
        return method;
    }

    public CommonPayloadRequest(String method) {
        this.method = method;
    }
}

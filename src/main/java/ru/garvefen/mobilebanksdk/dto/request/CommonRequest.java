/*
 * Base request with one public stamp string, which is null unless assigned.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class CommonRequest {
    public String stamp;
}

/*
 * Completion request whose four fields each start as an empty string rather than null.
 */
package ru.garvefen.mobilebanksdk.dto.request;

public class OperationCompleteRequest {

    public String transRef = "";
    public String confirmVal = "";
    public String md = "";
    public String paRes = "";
}

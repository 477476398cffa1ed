/*
 * Response returned when an operation completes, carrying the transaction reference, an authid, a
 * recent operation id and a map of additional parameters.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.Map;

public class OperationCompleteResponse extends MainResponse {

    /**
     * Protected rather than private so subclasses can read and write it directly.
     */
    protected String transRef;
    private String authid;
    private String recentOpId;
    /**
     * Stores the caller's map reference as given, and it is null until set.
     */
    private Map<String, String> additionalParameters;

    public String getAuthid() {
        return authid;
    }

    public void setAuthid(String authid) {
        this.authid = authid;
    }

    public String getRecentOpId() {
        return recentOpId;
    }

    public void setRecentOpId(String recentOpId) {
        this.recentOpId = recentOpId;
    }

    public Map<String, String> getAdditionalParameters() {
        return additionalParameters;
    }

    public void setAdditionalParameters(Map<String, String> additionalParameters) {
        this.additionalParameters = additionalParameters;
    }

    public String getTransRef() {
        return transRef;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }
}

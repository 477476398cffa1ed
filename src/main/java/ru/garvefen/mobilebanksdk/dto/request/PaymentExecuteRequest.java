/*
 * Extends the operation execution request with a payment provider pid, a transaction reference and
 * a map of dynamic parameters. All three stay null until their setters run, and the map is stored
 * as passed in.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.Map;

public class PaymentExecuteRequest extends OperationExecuteRequest implements Serializable {

    private String pid;
    private String transRef;
    private Map<String, String> dynamicParameters;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public String getTransRef() {
        return transRef;
    }

    public Map<String, String> getDynamicParameters() {
        return dynamicParameters;
    }

    public void setDynamicParameters(Map<String, String> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }

}

/*
 * Extends the common check data with the provider pid, the entered params and a confirmation
 * strategy; params is separate from the inherited secureParams, and the two are never merged here.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

/**
 * Check request for a payment to the provider pid; params starts empty, never null.
 */
public class PaymentCheckRequest extends OperationCheckRequest implements Serializable {

    private String pid;
    /**
     * Empty HashMap from the start; getParams hands out this same map, so getParams().put adds
     * entries directly, while setParams(null) would leave it null.
     */
    private Map<String, String> params = new HashMap<>();
    private ConfirmationRequest.ConfirmationStrategy confirmationStrategy;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public ConfirmationRequest.ConfirmationStrategy getConfirmationStrategy() {
        return confirmationStrategy;
    }

    public void setConfirmationStrategy(ConfirmationRequest.ConfirmationStrategy confirmationStrategy) {
        this.confirmationStrategy = confirmationStrategy;
    }
}

/*
 * Extends the common check data for a transfer with a target id, a full name, free-form params, an
 * int flags field and a confirmation strategy. params is separate from the inherited secureParams
 * and begins as an empty map.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

/**
 * Check request for a transfer; params starts empty, never null.
 */
public class TransferCheckRequest extends OperationCheckRequest implements Serializable {

    private String targetId;
    private String fullName;
    /**
     * getParams returns this same map, not a copy, and setParams stores its argument as is, null
     * included.
     */
    private Map<String, String> params = new HashMap<>();
    /**
     * Starts at 0 until set; the value is carried as given and not checked here.
     */
    private int flags;
    private ConfirmationRequest.ConfirmationStrategy confirmationStrategy;

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public String getFullName() {
        return fullName;
    }

    public void setFullName(String fullName) {
        this.fullName = fullName;
    }

    public Map<String, String> getParams() {
        return params;
    }

    public void setParams(Map<String, String> params) {
        this.params = params;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public ConfirmationRequest.ConfirmationStrategy getConfirmationStrategy() {
        return confirmationStrategy;
    }

    public void setConfirmationStrategy(ConfirmationRequest.ConfirmationStrategy confirmationStrategy) {
        this.confirmationStrategy = confirmationStrategy;
    }
}

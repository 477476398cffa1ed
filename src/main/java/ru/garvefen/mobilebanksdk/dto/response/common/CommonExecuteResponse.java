/*
 * Reads the reply to an execute command. Besides the inherited completion data, it holds a fee
 * with its currency, dynamic parameters and two optional follow-ups. Callers use
 * isConfirmationRequired to decide whether a confirm step still has to follow. d3SReq is only
 * stored, and nothing here ties it to that flag.
 */
package ru.garvefen.mobilebanksdk.dto.response.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.DynamicParameter;
import ru.garvefen.mobilebanksdk.dto.common.Secure3dRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;

/**
 * This is common response class for execute commands: the completed operation with its fee, and
 * what the server still asks for (a confirmation or a 3-D Secure page).
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonExecuteResponse extends OperationCompleteResponse implements Serializable {

    /**
     * Starts at zero, so a reply without a fee gives 0 rather than null; an explicit JSON null
     * still goes through the setter.
     */
    private BigDecimal fee = new BigDecimal(0);
    private String currency;
    private ConfirmationRequest confirmReq;
    private List<DynamicParameter> dynamicParameters;
    private Secure3dRequest d3SReq;

    public BigDecimal getFee() {
        return fee;
    }

    public void setFee(BigDecimal fee) {
        this.fee = fee;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public ConfirmationRequest getConfirmReq() {
        return confirmReq;
    }

    public void setConfirmReq(ConfirmationRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    /**
     * Kept out of JSON, so the derived flag is neither written nor expected when reading.
     */
    @JsonIgnore
    public boolean isConfirmationRequired() {
        // True for any confirmation request that is present, whatever it contains.
        return confirmReq != null;
    }

    public List<DynamicParameter> getDynamicParameters() {
        return dynamicParameters;
    }

    public void setDynamicParameters(List<DynamicParameter> dynamicParameters) {
        this.dynamicParameters = dynamicParameters;
    }

    public Secure3dRequest getD3SReq() {
        return d3SReq;
    }

    public void setD3SReq(Secure3dRequest d3SReq) {
        this.d3SReq = d3SReq;
    }
}

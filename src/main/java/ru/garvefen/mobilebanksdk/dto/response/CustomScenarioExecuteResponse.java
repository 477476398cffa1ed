/*
 * Subclass that redeclares transRef and confirmReq and overrides their accessors, so reads and
 * writes go to its own fields and the parent's copies stay untouched.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomScenarioExecuteResponse extends CustomScenarioResponse {

    private String transRef;

    /**
     * Shadows the parent's private confirmReq; only this subclass's accessors reach it.
     */
    private ConfirmationRequest confirmReq;

    @Override
    public ConfirmationRequest getConfirmRequestDescriptor() {
        return this.confirmReq;
    }

    /**
     * Overriding the setter means the value lands in this class's field, which is the one
     * getConfirmRequestDescriptor reads here.
     */
    @Override
    public void setConfirmReq(ConfirmationRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    @Override
    public String getTransRef() {
        return this.transRef;
    }

    @Override
    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

}

/*
 * Holds the fields that check-command responses share: a fee, a currency, transaction and OTP
 * references, an optional confirmation request, a planned date and operation details. Unknown JSON
 * properties are ignored. isConfirmationRequired is derived only from whether confirmReq is set,
 * and @JsonIgnore keeps it out of JSON. If the data omits them, the fee stays zero and otpreq
 * stays 0.
 */
package ru.garvefen.mobilebanksdk.dto.response.common;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

/**
 * This is common response class for check commands. It contains the fields that the different
 * check responses have in common.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CommonCheckResponse extends MainResponse implements Serializable{

    protected static final long serialVersionUID = -6469451966052041536L;
    /**
     * The fee value
     */
    protected BigDecimal fee = new BigDecimal(0);
    /**
     * Currency code
     */
    protected String currency;

    /**
     * Has no default, so it stays null unless set.
     */
    protected String transRef;
    /**
     * OTP reference
     */
    protected String otpref;

    /**
     * A flag defines that the OTP is required
     */
    protected int otpreq = 0;
    /**
     * The confirmation request; present when confirmation is required
     */
    protected ConfirmationRequest confirmReq;
    /**
     * Kept as a raw string; no date parsing happens here.
     */
    private String planDate;
    private List<OperationDetail> details;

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

    public String getTransRef() {
        return transRef;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public void setConfirmReq(ConfirmationRequest confirmReq) {
        this.confirmReq = confirmReq;
    }

    public ConfirmationRequest getConfirmReq() {
        return confirmReq;
    }

    /**
     * Keeps this derived flag out of JSON so it is never read or written as a property.
     */
    @JsonIgnore
    public boolean isConfirmationRequired() {
        return confirmReq != null;
    }

    public String getOtpref() {
        return otpref;
    }

    /**
     * Returns 0 when never set; the field is an int, not a boolean.
     */
    public int getOtpreq() {
        return otpreq;
    }

    public void setOtpref(String otpref) {
        this.otpref = otpref;
    }

    public void setOtpreq(int otpreq) {
        this.otpreq = otpreq;
    }

    public String getPlanDate() {
        return planDate;
    }

    public void setPlanDate(String planDate) {
        this.planDate = planDate;
    }

	/**
	 * May return null, since details has no default value.
	 */
	public List<OperationDetail> getDetails() {
		return details;
	}
	
	public void setDetails(List<OperationDetail> details) {
		this.details = details;
	}
    
}

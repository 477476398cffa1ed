package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Unknown JSON fields are skipped so newer server responses still parse.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BusinessTransaction extends BaseOperation {

	/**
	 * Changing this breaks Java deserialization of previously serialized instances.
	 */
	private static final long serialVersionUID = 407190158691371703L;
	// Transaction Details
	private BusinessType businessType;
	private String tid;
	private String transactionState;

	public BusinessTransaction() {
		super();
	}

	public BusinessType getBusinessType() {
		return businessType;
	}

	public String getTid() {
		return tid;
	}

	/**
	 * @param businessType
	 *            the businessType to set
	 */
	public void setBusinessType(BusinessType businessType) {
		this.businessType = businessType;
	}

	/**
	 * @param tid
	 *            the tid to set
	 */
	public void setTid(String tid) {
		this.tid = tid;
	}

	/**
	 * @return the transactionState
	 */
	public String getTransactionState() {
		return transactionState;
	}

	/**
	 * @param transactionState
	 *            the transactionState to set
	 */
	public void setTransactionState(String transactionState) {
		this.transactionState = transactionState;
	}
}

/*
 * Abstract base for operations that Jackson reads polymorphically. It uses the "type" property to
 * choose the subclass: "transfer" gives TransferOperation, "payment" gives PaymentOperation and
 * "repayment" gives RepaymentOperation. Because visible is true, the type value is also passed to
 * the chosen class and not only consumed. Subclasses supply the typed parameter list through
 * getParams and override getType, returning the same constants, so written JSON carries a name
 * that reads back to the same class. Unknown properties are ignored.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import static com.fasterxml.jackson.annotation.JsonTypeInfo.As.PROPERTY;
import static com.fasterxml.jackson.annotation.JsonTypeInfo.Id.NAME;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonSubTypes.Type;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import java.util.List;

import ru.garvefen.mobilebanksdk.display.AccountType;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonTypeInfo(use = NAME, include = PROPERTY, property = "type", visible = true)
@JsonSubTypes({
		// The subtype names must equal the TYPE_ constants; an incoming type value that matches
		// none of them cannot be mapped to a class.
		@Type(value = TransferOperation.class, name = Operation.TYPE_TRANSFER),
		@Type(value = PaymentOperation.class, name = Operation.TYPE_PAYMENT),
		@Type(value = RepaymentOperation.class, name = Operation.TYPE_REPAYMENT)
})
public abstract class Operation<T> extends BaseOperation {

	public static final String TYPE_TRANSFER = "transfer";
	public static final String TYPE_PAYMENT = "payment";
	public static final String TYPE_REPAYMENT = "repayment";
	
	// Operation Details
	private String uid;// operation uid
	private String name; // Operation Name
	// Uses the display AccountType, not the ItemFilter.AccountType that AccountFilter uses.
	private AccountType sourceType;// Source Product type
	private String sourceId; // Source Product Id
	private OperationSubtype operationSubtype; // Operation Subtype

	// The element type of the list is fixed by each subclass; TransferOperation uses
	// OperationParam.
	public abstract List<T> getParams();

	public String getUid() {
		return uid;
	}

	public String getName() {
		return name;
	}

	public AccountType getSourceType() {
		return sourceType;
	}

	public String getSourceId() {
		return sourceId;
	}

	/**
	 * @param uid
	 *            the uid to set
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}

	/**
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * @param sourceType
	 *            the sourceType to set
	 */
	public void setSourceType(AccountType sourceType) {
		this.sourceType = sourceType;
	}

	/**
	 * @param sourceId
	 *            the sourceId to set
	 */
	public void setSourceId(String sourceId) {
		this.sourceId = sourceId;
	}

	public OperationSubtype getOperationSubtype() {
		return operationSubtype;
	}

	public void setOperationSubtype(OperationSubtype operationSubtype) {
		this.operationSubtype = operationSubtype;
	}
}

/*
 * Same fields as TransferOperation; only getType differs, returning TYPE_REPAYMENT to match its
 * Jackson subtype name.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class RepaymentOperation extends TransferOperation {

	@Override
	public String getType() {
		return TYPE_REPAYMENT;
	}
}

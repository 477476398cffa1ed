/*
 * Transfer operation with a target, memo, flags, full name and a list of id/value parameters. The
 * parameters can also be read or replaced as a map, and getType reports TYPE_TRANSFER for the
 * polymorphic JSON on Operation.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import android.support.annotation.Nullable;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.AccountType;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TransferOperation extends Operation<OperationParam> {

	private String memo; // momeo, description, narrative
	private AccountType targetType;
	private List<OperationParam> params;
	// Target Product Id
	private String targetId;
	private int flags;

	private String fullName;

	public String getTargetId() {
		return targetId;
	}

	public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	public TransferOperation () {
		// Starting with an empty list keeps getParams non-null until setParams(null) or
		// setParamsAsMap(null) clears it.
		params = new ArrayList<OperationParam>();;
	}

	public String getMemo() {
		return memo;
	}

	public void setMemo(String memo) {
		this.memo = memo;
	}

	@Nullable
	public AccountType getTargetType() {
		return targetType;
	}

	public void setTargetType(AccountType targetType) {
		this.targetType = targetType;
	}

	@Override
	public List<OperationParam> getParams() {
		return params;
	}

	public void setParams(List<OperationParam> params) {
		this.params = params;
	}

	public int getFlags() {
		return flags;
	}

	public void setFlags(int flags) {
		this.flags = flags;
	}

	public String getFullName() {
		return fullName;
	}

	public void setFullName(String fullName) {
		this.fullName = fullName;
	}

	@JsonIgnore
	@Nullable
	public Map<String, String> getParamsAsMap() {
		if (params == null) {
			return null;
		}
		Map<String, String> result = new HashMap<>(params.size());
		for (OperationParam operationParam : params) {
			result.put(operationParam.getId(), operationParam.getValue());
		}
		return result;
	}

	/**
	 * A null map leaves params null instead of empty. The list follows the map's key iteration
	 * order, so a HashMap input gives no fixed order.
	 */
	public void setParamsAsMap(Map<String, String> paramsMap) {
		params = null;
		if (paramsMap == null) {
			return;
		}
		this.params = new ArrayList<>(paramsMap.size());
		for (String key : paramsMap.keySet()) {
			this.params.add(new OperationParam(key, paramsMap.get(key)));
		}
	}

	@Override
	public String getType() {
		return TYPE_TRANSFER;
	}
}

/*
 * Serializable transfer request that adds target, naming, reference, memo, subtype, flag and
 * secure-parameter data to the inherited execute-request fields. Every field is a plain
 * getter/setter pair, and only operationSubtype and flags start with non-null values.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.util.Map;

import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;

public class TransferExecuteRequest extends OperationExecuteRequest implements Serializable {

    private String targetId;
    private String fullName;
    private String transRef;
    private String memo;
    private AccountType targetType;
    /**
     * Defaults to NO_SUB_TYPE, so the getter returns a value even when no subtype was ever set; it
     * is null only if the setter is given null.
     */
    private OperationSubtype  operationSubtype = OperationSubtype.NO_SUB_TYPE;
    /**
     * Primitive int, so an unset value reads as 0 rather than null.
     */
    private int flags;
    private Map<String, String> secureParams;


    /**
     * Marked nullable because targetType has no default and stays null until setTargetType is
     * called.
     */
    @Nullable
    public AccountType getTargetType() {
        return targetType;
    }

    public void setTargetType(AccountType targetType) {
        this.targetType = targetType;
    }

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

    public String getTransRef() {
        return transRef;
    }

    public void setTransRef(String transRef) {
        this.transRef = transRef;
    }

    public String getMemo() {
        return memo;
    }

    public void setMemo(String memo) {
        this.memo = memo;
    }

    public int getFlags() {
        return flags;
    }

    public void setFlags(int flags) {
        this.flags = flags;
    }

    public OperationSubtype getOperationSubtype() {
        return operationSubtype;
    }

    public void setOperationSubtype(OperationSubtype operationSubtype) {
        this.operationSubtype = operationSubtype;
    }

    public Map<String, String> getSecureParams() {
        return secureParams;
    }

    /**
     * Stores the caller's map reference as given, so later changes to that map are seen through
     * getSecureParams.
     */
    public void setSecureParams(Map<String, String> secureParams) {
        this.secureParams = secureParams;
    }
}

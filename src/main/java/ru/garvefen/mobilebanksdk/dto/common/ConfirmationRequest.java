/*
 * Carries the server's demand for confirmation: the type says which method applies, and the string
 * fields supply what that method needs. Jackson maps type through ConfirmationStrategy's wire
 * values; the other fields are plain strings with no checks.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

/**
 * How the server asks to confirm an operation; scardNum and scodeId name the scratch card code to
 * enter, agreementInfo the text to agree with.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConfirmationRequest implements Serializable {

    /**
     * Null when the JSON carries no type or an unrecognised one, so callers must handle null.
     */
    private ConfirmationStrategy type;
    private String scardNum;
    private String scodeId;
    private String agreementInfo;

    public ConfirmationStrategy getType() {
        return type;
    }

    public void setType(ConfirmationStrategy type) {
        this.type = type;
    }

    public String getScardNum() {
        return scardNum;
    }

    public void setScardNum(String scardNum) {
        this.scardNum = scardNum;
    }

    public String getScodeId() {
        return scodeId;
    }

    public void setScodeId(String scodeId) {
        this.scodeId = scodeId;
    }

    public String getAgreementInfo() {
        return agreementInfo;
    }

    public void setAgreementInfo(String agreementInfo) {
        this.agreementInfo = agreementInfo;
    }

    /**
     * Serialized as its wire value, e.g. "otp"; an unknown value gives null.
     */
    public enum ConfirmationStrategy implements Serializable {
        /**
         * Constant names and wire values differ: OTP_BY_MAIL is "otp_by_email" and SCRATCH_CODE is
         * "scratchcode". Code that matches the wire must therefore use toString, not name().
         */
        OTP("otp"), OTP_BY_MAIL("otp_by_email"), PASSWORD("password"), SCRATCH_CODE("scratchcode"),
        AGREEMENT("agreement");

        private final String value;

        ConfirmationStrategy(String value) {
            this.value = value;
        }

        @JsonCreator
        public static ConfirmationStrategy fromString(String value) {
            for (ConfirmationStrategy strategy : values()) {
                // This is an exact, case-sensitive match: "OTP" gives null, just as a null input
                // does.
                if (strategy.value.equals(value)) {
                    return strategy;
                }
            }
            return null;
        }

        @Override
        @JsonValue
        public String toString() {
            return value;
        }
    }
}

/*
 * Pairs a string id with a string value; the no-argument constructor lets Jackson create the
 * object before calling the setters, and the two-argument one builds a pair directly in code.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One named value of an operation.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class OperationParam implements Serializable {

    private String id;
    private String value;

    public OperationParam() {
    }

    /**
     * Both arguments are stored as given, null included.
     */
    public OperationParam(String id, String value) {
        this.id = id;
        this.value = value;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Detail row built for the "timer" type name. The value is a string, so the seconds count is
 * neither parsed nor range-checked here.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

/**
 * A countdown: the value is the number of seconds left.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValueParameterEvent extends OperationDetail {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

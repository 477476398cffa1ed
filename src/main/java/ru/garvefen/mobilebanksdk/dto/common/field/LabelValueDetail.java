/*
 * Detail row built for the "string" type name; its value is plain text and stays null when absent.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

/**
 * A label with a text value.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LabelValueDetail extends OperationDetail {

    private String value;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

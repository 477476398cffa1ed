/*
 * Holds one label and value pair read from JSON, the element type of
 * ParameterDescriptor.selectionList and SelectInput.selectionList.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * One choice of a select field: the label shown and the value sent.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SelectOption implements Serializable {

    private String label;
    /**
     * Both are plain strings; duplicate labels or values within one list are not detected here.
     */
    private String value;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

/*
 * Holds one parameter the server adds to a check, with its id, label and string value; nothing
 * here formats or validates the value.
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.io.Serializable;

/**
 * A parameter the server adds to a payment check; only visible ones are shown.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DynamicParameter implements Serializable {

    private String id;
    private String label;
    private String value;
    /**
     * Defaults to false when the JSON omits it, so such a parameter counts as hidden.
     */
    private boolean visible;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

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

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }
}

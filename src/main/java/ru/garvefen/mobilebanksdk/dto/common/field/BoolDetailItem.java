/*
 * Detail row built for the "boolean" type name, carrying one flag next to the inherited id,
 * stereotype and label.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BoolDetailItem extends OperationDetail {

    /**
     * Primitive, so an absent value reads as false.
     */
    private boolean value;

    public boolean isValue() {
        return value;
    }

    public void setValue(boolean value) {
        this.value = value;
    }
}

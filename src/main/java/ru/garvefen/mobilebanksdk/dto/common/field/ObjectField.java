/*
 * A UI element wrapping one AmountValue, read from JSON with unknown properties ignored.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import ru.garvefen.mobilebanksdk.dto.common.UiElement;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ObjectField extends UiElement {

    private AmountValue value = new AmountValue();
    public AmountValue getValue() {
        // Never returns null. If null was set, each call returns a new AmountValue that is not
        // stored, so changes made to it are lost.
        return value==null?new AmountValue():value;
    }
    public void setValue(AmountValue value) {
        this.value = value;
    }
}

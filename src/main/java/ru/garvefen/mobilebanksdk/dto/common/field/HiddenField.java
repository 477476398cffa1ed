/*
 * Field for the "hidden" tag: one string value, with no label or other display texts.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;

public class HiddenField extends Field implements Serializable {

    public String value;

}

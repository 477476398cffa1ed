/*
 * Adds display texts (label, description, error message) on top of the common properties of Field.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

public class BaseField extends Field {

    public String label;
    public String description;
    public String errorMessage;
}

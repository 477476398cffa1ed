/*
 * Field for the "string" tag with a value, a default, a placeholder, and required and private
 * flags.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class TextField extends BaseField implements Serializable{

    public String value;
    public String defaultValue;
    public boolean required;
    /**
     * Maps the JSON key "private", a reserved word in Java.
     */
    @JsonProperty("private")
    public boolean privatee;
    public String placeholder;

}

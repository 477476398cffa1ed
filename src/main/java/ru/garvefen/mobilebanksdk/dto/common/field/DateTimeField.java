package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;

/**
 * Form field mapped from the "datetime" (or "date") type tag; value and defaultValue are kept as
 * strings, not parsed here.
 */
public class DateTimeField extends BaseField implements Serializable {

    public String value;
    public String pattern;
    public String defaultValue;
    public boolean required;

}

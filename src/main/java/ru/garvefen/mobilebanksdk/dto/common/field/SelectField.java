/*
 * Field for the "select" tag: a list of options, a default value, placeholder text and a required
 * flag.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.SelectOption;

public class SelectField extends BaseField implements Serializable {

    public List<SelectOption> selectionList;
    public String defaultValue;
    public String placeholder;
    public boolean required;
}

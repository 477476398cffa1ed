/*
 * Form field chosen by the "boolean" type tag in Field, holding one true/false value.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;

public class BooleanField extends BaseField implements Serializable{

    public boolean value;

}

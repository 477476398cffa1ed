/*
 * Field for the "storage" tag, pairing an AccountFilter with default value, placeholder and
 * required settings.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.common.AccountFilter;

public class StorageField extends BaseField implements Serializable{

    public AccountFilter storageOpts;
    public String defaultValue;
    public String placeholder;
    public boolean required;
}

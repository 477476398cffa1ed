/*
 * Field for the "money" tag: an amount value, a default kept as text, currency settings and a
 * required flag, plus display texts.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import java.io.Serializable;

import ru.garvefen.mobilebanksdk.dto.common.CurrencySettings;
import ru.garvefen.mobilebanksdk.dto.common.MoneyAmount;

public class MoneyField extends BaseField implements Serializable {

    public MoneyAmount value;
    public String defaultValue;
    public CurrencySettings moneyOpts;
    public boolean required;
}

/*
 * Carries a checked operation from buildOutputsData on the input screen to the execute screen as a
 * Serializable intent extra, written by putOutputsExtras and read back in onCreate. Every field is
 * set once. When fee or target is null, the execute screen hides the fee row or the target view.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.support.annotation.Nullable;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter;

/**
 * What the execute screen shows of a checked operation: source, target, amount, the fee from the
 * check and the readable values of the inputs.
 */
public class OperationOutputData implements Serializable {
    /**
     * Java serialization writes each field, so the runtime types of the entries, the amount and
     * the list must be serializable too.
     */
    private final MenuEntry source;
    @Nullable
    private final MenuEntry target;
    private final Money amount;
    @Nullable
    private final BigDecimal fee;
    /**
     * The execute screen reads this only when fee is not null.
     */
    private final String feeCurrency;
    private final List<OutputParameter.HumanValue> parameters;

    public OperationOutputData(MenuEntry source, @Nullable MenuEntry target, Money amount,
                               @Nullable BigDecimal fee, String feeCurrency,
                               List<OutputParameter.HumanValue> parameters) {
        this.source = source;
        this.target = target;
        this.amount = amount;
        this.fee = fee;
        this.feeCurrency = feeCurrency;
        this.parameters = parameters;
    }

    public MenuEntry getSource() {
        return source;
    }

    @Nullable
    public MenuEntry getTarget() {
        return target;
    }

    public Money getAmount() {
        return amount;
    }

    @Nullable
    public BigDecimal getFee() {
        return fee;
    }

    public String getFeeCurrency() {
        return feeCurrency;
    }

    public List<OutputParameter.HumanValue> getParameters() {
        return parameters;
    }
}

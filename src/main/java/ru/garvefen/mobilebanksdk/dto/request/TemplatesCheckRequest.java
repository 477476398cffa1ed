/*
 * Request that carries a template's uid, an amount and a chosen confirmation strategy, with an
 * optional map of secure parameters; all four fields are public and can also be set after
 * construction.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.util.Map;

import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;

public class TemplatesCheckRequest{
    /**
     * No-argument constructor leaves every field null, so callers must assign the public fields
     * themselves before use.
     */
    public TemplatesCheckRequest() {
    }

    public TemplatesCheckRequest(String uid, Money amountMoney, ConfirmationRequest.ConfirmationStrategy confirmationStrategy) {
        this.uid = uid;
        this.amountMoney = amountMoney;
        this.confirmationStrategy = confirmationStrategy;
    }

    /**
     * Same as the three-argument constructor but also stores the secureParams map reference; the
     * three-argument form leaves secureParams null.
     */
    public TemplatesCheckRequest(String uid, Money amountMoney, ConfirmationRequest.ConfirmationStrategy confirmationStrategy,
                                 Map<String, String> secureParams) {
        this.uid = uid;
        this.amountMoney = amountMoney;
        this.confirmationStrategy = confirmationStrategy;
        this.secureParams = secureParams;
    }
    public Money amountMoney;
    public ConfirmationRequest.ConfirmationStrategy confirmationStrategy;
    public String uid;
    public Map<String,String> secureParams;
}

/*
 * Capabilities response whose constructor fills in empty operation permissions, an empty region
 * list and three built-in currencies; access attributes are not set here.
 */
package ru.garvefen.mobilebanksdk.capabilities;

import java.util.Arrays;
import java.util.Collections;

import ru.garvefen.mobilebanksdk.dto.common.Currency;
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions;
import ru.garvefen.mobilebanksdk.dto.response.CapabilitiesResponse;

class DefaultCapabilities extends CapabilitiesResponse {

    DefaultCapabilities() {
        setSupportedFunctions(new OperationPermissions());
        setSupportedRegions(Collections.emptyList());
        // The currencies are listed in the order EUR, USD, RUB.
        setSupportedCurrencies(Arrays.asList(Currency.Companion.newInstanceEur(),
                Currency.Companion.newInstanceUsd(), Currency.Companion.newInstanceRub()));
    }
}

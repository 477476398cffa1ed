/*
 * Supplies an input's currency list and picks its selection from a currency code.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.dto.common.Currency

interface CurrencyProvider {
    fun getCurrencies(wrapper: AmountInput): List<Currency>

    fun updateSelection(wrapper: AmountInput, code: String?)
}

/*
 * Operations a currency provider calls to fill, select from and flag the currency list.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.dto.common.Currency

interface AmountInput {
    fun parseIndex(code: String?): Int

    fun setCurrencies(currencies: List<Currency>)

    fun setSelection(index: Int)

    fun setEmpty(isEmpty: Boolean)
}

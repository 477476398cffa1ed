/*
 * Keeps only the supported currencies whose symbol code is in the given list, computed once at
 * construction. With no match, updateSelection offers a single currency looked up by code, or
 * none; otherwise it selects the code's index, falling back to the first entry.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager
import ru.garvefen.mobilebanksdk.dto.common.Currency

class FilteredCurrencyProvider(symCodes: List<String>?) : CurrencyProvider {

    /**
     * Null or empty codes yield an empty list; the result keeps the supported order, not the order
     * of symCodes.
     */
    private var currencies: List<Currency> = if (symCodes.isNullOrEmpty()) {
        emptyList()
    } else {
        val all = CapabilitiesManager.getInstance().supportedCurrencies
        val filtered = ArrayList<Currency>()
        for (cur in all) {
            if (symCodes.contains(cur.symCode)) {
                filtered.add(cur)
            }
        }
        filtered
    }

    override fun getCurrencies(wrapper: AmountInput): List<Currency> {
        wrapper.setEmpty(!currencies.isEmpty())
        return currencies
    }

    override fun updateSelection(wrapper: AmountInput, code: String?) {
        if (currencies.isEmpty()) {
            val currency = CapabilitiesManager.getInstance().findCurrencyByCode(code)
            wrapper.setCurrencies(if (currency == null) emptyList() else listOf(currency))
        } else {
            val selection = if (code.isNullOrEmpty()) 0 else wrapper.parseIndex(code)
            wrapper.setSelection(if (selection < 0) 0 else selection)
        }
    }
}

/*
 * Offers every supported currency, or only those whose symbol code is in the given list when that
 * list is non-empty. The secondary constructor runs the primary one first, so filtering narrows
 * the full list. updateSelection passes false to setEmpty and selects only when the code resolves
 * to an index; otherwise it sends setEmpty(true) and leaves the selection untouched.
 */
package ru.garvefen.mobilebanksdk.ui.views.amount

import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager
import ru.garvefen.mobilebanksdk.dto.common.Currency

class SupportedCurrencyProvider() : CurrencyProvider {

    private var currencies: List<Currency> = CapabilitiesManager.getInstance().supportedCurrencies

    constructor(symCodes: List<String>?) : this() {
        if (symCodes.isNullOrEmpty()) {
            return
        }

        val new = ArrayList<Currency>()
        for (cur in currencies) {
            if (symCodes.contains(cur.symCode)) {
                new.add(cur)
            }
        }
        currencies = new
    }

    override fun getCurrencies(wrapper: AmountInput): List<Currency> {
        wrapper.setEmpty(true)
        return currencies
    }

    override fun updateSelection(wrapper: AmountInput, code: String?) {
        if (code.isNullOrEmpty()) {
            wrapper.setEmpty(true)
            return
        }

        val selection = wrapper.parseIndex(code)
        if (selection < 0) {
            wrapper.setEmpty(true)
        } else {
            wrapper.setEmpty(false)
            wrapper.setSelection(selection)
        }
    }
}

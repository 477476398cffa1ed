/*
 * Holds the currency lists of one configuration; payment currencies fall back to the general
 * currencies list when none were set.
 */
package ru.garvefen.mobilebanksdk.dto.common

class CurrencyConfig {

    var id: Long = -1

    var currencies: List<String>? = null

    var transferCurrencies: List<String>? = null

    private var _paymentCurrencies: List<String>? = null

    fun getPaymentCurrencies(): List<String>? {
        return _paymentCurrencies ?: currencies
    }

    fun setPaymentCurrencies(paymentCurrencies: List<String>?) {
        this._paymentCurrencies = paymentCurrencies
    }
}

/*
 * Holds a currency code with its number of decimal places, plus factory methods for the common
 * currencies and the loyalty units.
 */
package ru.garvefen.mobilebanksdk.dto.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Валюта, поддерживаемая банком: symCode ("USD"), decimal - число знаков после запятой
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Currency : Serializable {

    var symCode: String = ""

    /**
     * Defaults to 2 when the JSON omits it.
     */
    var decimal: Int = 2

    companion object {

        /**
         * Each call builds a new object. Because this is a plain class that does not override
         * equals, two newInstanceUsd() results are not equal.
         */
        fun newInstanceEur() = create("EUR", 2)

        fun newInstanceUsd() = create("USD", 2)

        fun newInstanceRub() = create("RUB", 2)

        /**
         * Мили программы лояльности
         */
        fun newInstanceMM() = create("MM", 0)

        /**
         * Баллы программы лояльности
         */
        fun newInstanceMP() = create("MP", 0)

        private fun create(symCode: String, decimal: Int): Currency {
            val currency = Currency()
            currency.symCode = symCode
            currency.decimal = decimal
            return currency
        }
    }
}

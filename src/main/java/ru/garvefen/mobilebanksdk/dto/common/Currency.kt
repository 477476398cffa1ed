package ru.garvefen.mobilebanksdk.dto.common

import com.fasterxml.jackson.annotation.JsonIgnoreProperties
import java.io.Serializable

/**
 * Валюта, поддерживаемая банком: symCode ("USD"), numCode ("840"), decimal - число знаков после
 * запятой
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class Currency : Serializable {

    var symCode: String = ""

    var numCode: String? = null

    var description: String? = null

    var decimal: Int = 2

    companion object {

        fun newInstanceEur() = create("EUR", "978", "Euro", 2)

        fun newInstanceUsd() = create("USD", "840", "US Dollar", 2)

        fun newInstanceRub() = create("RUB", "643", "Russian Ruble", 2)

        /**
         * Мили программы лояльности
         */
        fun newInstanceMM() = create("MM", null, "Miles", 0)

        /**
         * Баллы программы лояльности
         */
        fun newInstanceMP() = create("MP", null, "Points", 0)

        private fun create(symCode: String, numCode: String?, description: String, decimal: Int): Currency {
            val currency = Currency()
            currency.symCode = symCode
            currency.numCode = numCode
            currency.description = description
            currency.decimal = decimal
            return currency
        }
    }
}

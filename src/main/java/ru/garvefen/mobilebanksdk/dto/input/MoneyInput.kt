package ru.garvefen.mobilebanksdk.dto.input

import ru.garvefen.mobilebanksdk.dto.common.CurrencySettings

/**
 * Поле для ввода суммы
 */
class MoneyInput : FormInputBase() {
    /**
     * Подсказка для поля ввода
     */
    var placeholder = ""
    /**
     * Настройки и валюты доступные для выбора
     */
    var moneyOpts = CurrencySettings()
}

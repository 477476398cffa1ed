package ru.garvefen.mobilebanksdk.dto.response

import ru.garvefen.mobilebanksdk.dto.common.Currency
import ru.garvefen.mobilebanksdk.dto.common.OperationPermissions
import ru.garvefen.mobilebanksdk.dto.common.Region

/**
 * Описывает настройки
 */
open class CapabilitiesResponse : MainResponse() {
    /**
     * Атрибуты, которые требуется указывать при присоединении клиента
     */
    var accessAttributes: List<String>? = null
    /**
     * Настройки для сервисов. Описывает Map в формате:
     * {
     *      "ID сервиса": {
     *           "key": "value",
     *           "key": "value"
     *      }
     * }
     */
    var modulesSettings: Map<String, Map<String, String>>? = null
    /**
     * Поддерживаемые валюты
     */
    var supportedCurrencies: List<Currency>? = null
    /**
     * Поддерживаемые функции
     */
    var supportedFunctions: OperationPermissions? = null
    /**
     * Поддерживаемые регионы
     */
    var supportedRegions: List<Region>? = null
    /**
     * Настройки системы
     */
    var systemSettings: Map<String, String>? = null

}

/*
 * Extends MainResponse with nullable cardIdentifier and recentOpId, both null by default.
 */
package ru.garvefen.mobilebanksdk.dto.response

open class CardLinkResponse : MainResponse() {
    /**
     * Дополнительный идентификатор присоединяемой карты
     */
    var cardIdentifier: String? = null
    var recentOpId: String? = null
}

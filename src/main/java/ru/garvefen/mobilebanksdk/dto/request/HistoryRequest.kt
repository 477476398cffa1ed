/*
 * Request for one history page by id; both dates may be null.
 */
package ru.garvefen.mobilebanksdk.dto.request

data class HistoryRequest(
        val id: String,
        val page: Int,
        val startDate: String?,
        val endDate: String?)

package ru.garvefen.mobilebanksdk.dto.input

import com.fasterxml.jackson.annotation.JsonSetter
import com.fasterxml.jackson.annotation.Nulls

/**
 * Скрытое значение, которое отправляется вместе с формой
 */
class HiddenInput : FormInput() {
    /**
     * Значение; null из JSON оставляет пустую строку
     */
    @set:JsonSetter(nulls = Nulls.SKIP)
    var value: String = ""
}

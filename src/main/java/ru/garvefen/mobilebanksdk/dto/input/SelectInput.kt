package ru.garvefen.mobilebanksdk.dto.input

import ru.garvefen.mobilebanksdk.dto.common.SelectOption

/**
 * Поле для выбора одного значения из списка
 */
class SelectInput : FormInputBase() {
    /**
     * Значения для выбора
     */
    var selectionList: List<SelectOption>? = null
    /**
     * Подсказка, показываемая до выбора
     */
    var placeholder: String? = null
}

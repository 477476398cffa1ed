package ru.garvefen.mobilebanksdk.dto.input

/**
 * Поле для ввода строки
 */
class FieldDto : FormInputBase() {
    /**
     * Маска ввода, например "99999999999"
     */
    var mask: String = ""
    /**
     * Наибольшая длина значения
     */
    var maxLength: Int = 0
    /**
     * Подсказка для поля ввода
     */
    var placeholder: String? = null
}

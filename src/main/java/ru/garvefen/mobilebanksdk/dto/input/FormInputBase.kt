package ru.garvefen.mobilebanksdk.dto.input

/**
 * Родительский класс для видимых полей ввода
 */
abstract class FormInputBase : FormInput() {
    /**
     * Заголовок поля
     */
    var label: String? = null
    /**
     * Сообщение, показываемое при неверном значении
     */
    var errorMessage: String? = null
    /**
     * Поле обязательно для заполнения
     */
    var required: Boolean = false
    /**
     * Значение по умолчанию
     */
    var defaultValue: String? = null
}

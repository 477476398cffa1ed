package ru.garvefen.mobilebanksdk.dto.input

import com.fasterxml.jackson.annotation.JsonSubTypes
import com.fasterxml.jackson.annotation.JsonTypeInfo
import java.io.Serializable

/**
 * Родительский класс для различных вводимых значений
 */
@JsonSubTypes(
        value = [
            JsonSubTypes.Type(HiddenInput::class, name = "hidden"),
            JsonSubTypes.Type(FieldDto::class, name = "string"),
            JsonSubTypes.Type(BooleanInput::class, name = "boolean"),
            JsonSubTypes.Type(DateTimeInput::class, name = "datetime"),
            JsonSubTypes.Type(SelectInput::class, name = "select"),
            JsonSubTypes.Type(StorageInput::class, name = "storage"),
            JsonSubTypes.Type(MoneyInput::class, name = "money")]
)
/**
 * Jackson picks the concrete subclass from the "type" property using the names listed above, so a
 * JSON input with an unlisted or missing type fails to deserialize. Adding a new input class needs
 * both a subclass and an entry here with its wire name.
 */
@JsonTypeInfo(include = JsonTypeInfo.As.PROPERTY, property = "type", use = JsonTypeInfo.Id.NAME)
abstract class FormInput : Serializable {
    /**
     * Определяет смысл данного вводимого значения
     */
    var stereotype: String? = null
    /**
     * Идентификатор для поля ввода.
     *
     * Все значения с пометкой "external" - идут в пришедшей форме с префиксом "ext_".
     * Внутренние с префиксом - "int_"
     */
    var id: String = ""
}

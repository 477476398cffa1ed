package ru.garvefen.mobilebanksdk.dto.input

/**
 * Поле для ввода даты или момента времени
 */
class DateTimeInput : FormInputBase() {
    /**
     * Формат в котором должна быть введена дата.
     * См. класс {@see SimpleDateFormat}
     */
    var pattern: String = ""
}

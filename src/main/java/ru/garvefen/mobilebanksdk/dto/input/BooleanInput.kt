package ru.garvefen.mobilebanksdk.dto.input

/**
 * Представляет собой ввод булевского значения (чекбокс)
 */
class BooleanInput : FormInputBase()

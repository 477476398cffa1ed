package ru.garvefen.mobilebanksdk.dto.input

import ru.garvefen.mobilebanksdk.dto.common.AccountFilter

/**
 * Поле для выбора аккаунта или карты из ранее указанных
 */
class StorageInput : FormInputBase() {
    /**
     * Подсказка для хранилища
     */
    var placeholder = ""
    /**
     * Фильтр актуальных для пользоваетля счетов и карт, которые следует
     * поместить в выпадающий список для выбора в контрагентов
     */
    var selectionList: AccountFilter = AccountFilter()
}

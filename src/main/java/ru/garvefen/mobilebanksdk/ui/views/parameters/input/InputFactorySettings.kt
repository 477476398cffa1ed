/*
 * Holds flags that change which validators InputFactory adds.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.input

data class InputFactorySettings(val isDataExpireCheckEnabled: Boolean) {
}

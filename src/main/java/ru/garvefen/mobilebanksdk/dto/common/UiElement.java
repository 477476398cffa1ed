package ru.garvefen.mobilebanksdk.dto.common;

/**
 * A detail that is shown as a view of its own: dates, amounts and groups of details.
 */
public class UiElement extends OperationDetail {
}

/*
 * Wraps a single public text field, userMessage, with no accessors or validation.
 */
package ru.garvefen.mobilebanksdk.dto.common;

public class UserMessage {

    public String userMessage;

}

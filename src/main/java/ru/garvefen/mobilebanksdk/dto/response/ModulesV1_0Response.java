/*
 * Response whose error details sit in a UserMessage object instead of a description string.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.dto.common.UserMessage;

public class ModulesV1_0Response extends CommonResponse {
    /**
     * Starts as a new UserMessage, so it is non-null unless explicitly set to null.
     */
    public UserMessage errorDesc = new UserMessage();
}

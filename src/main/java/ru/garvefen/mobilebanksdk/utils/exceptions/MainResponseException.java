/*
 * Unchecked exception that wraps a MainResponse; its message is the response description, or a
 * fallback naming the result code when the description is blank.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Carries an unsuccessful main web service API response.
 */
public class MainResponseException extends RuntimeException {

    private final MainResponse response;

    public MainResponseException(MainResponse response) {
        // For example, a blank description with result 5 gives "Response with result == 5". The
        // response must not be null.
        this(StringUtils.isBlank(response.getDescription()) ? "Response with result == " + response.getResult() : response.getDescription(), response);
    }

    public MainResponseException(String message, MainResponse response) {
        super(message);
        this.response = response;
    }

    public MainResponse getResponse() { return response; }
}

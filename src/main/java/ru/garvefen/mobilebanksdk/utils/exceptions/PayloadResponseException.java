/*
 * Unchecked exception carrying a CommonPayloadResponse; unless another message is given, the
 * response description becomes the message.
 */
package ru.garvefen.mobilebanksdk.utils.exceptions;

import ru.garvefen.mobilebanksdk.dto.response.CommonPayloadResponse;

public class PayloadResponseException extends RuntimeException {

    private CommonPayloadResponse payload;

    public PayloadResponseException(CommonPayloadResponse response) {
        // Reads the description field directly, so a null response throws NullPointerException.
        this(response.description, response);
    }

    public PayloadResponseException(String message, CommonPayloadResponse payload) {
        super(message);
        this.payload = payload;
    }

    public CommonPayloadResponse getPayload() {
        return payload;
    }
}

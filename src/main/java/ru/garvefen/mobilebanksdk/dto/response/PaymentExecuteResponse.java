/*
 * Payment execute response that adds nothing to CommonExecuteResponse but gives the payment call
 * its own type.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;

public class PaymentExecuteResponse extends CommonExecuteResponse {
}

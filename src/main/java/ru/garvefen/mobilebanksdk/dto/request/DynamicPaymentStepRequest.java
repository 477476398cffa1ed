/*
 * Request for one dynamic payment step: the provider pid plus parameters kept in insertion order.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import java.util.LinkedHashMap;
import java.util.Map;

public class DynamicPaymentStepRequest extends CommonRequest {

    public String pid;
    public Map<String, Object> parameters = new LinkedHashMap<>();

}

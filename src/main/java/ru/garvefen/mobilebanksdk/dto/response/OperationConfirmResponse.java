/*
 * Response for a confirm step exposing a confirmation request, an operation id and detail lines,
 * all public.
 */
package ru.garvefen.mobilebanksdk.dto.response;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

public class OperationConfirmResponse extends MainResponse {

    public ConfirmationRequest confirmReq;

    public String operationId;

    public List<OperationDetail> details;


}

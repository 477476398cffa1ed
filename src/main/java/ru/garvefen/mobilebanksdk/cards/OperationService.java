/*
 * Handles template and operation requests through a shared singleton. Each method either reads or
 * changes FakeWebServiceStorage and wraps the outcome in a StubResponses reply, or parses a fixed
 * JSON reply with JsonMapper. The three execute methods check the request's confirmation value
 * first. Only on a match do they write to storage and parse SampleJson.recentExecuteJson;
 * otherwise they return createCommonResponse and leave storage untouched. Parsed replies become
 * null after the stack trace is printed on IOException.
 */
package ru.garvefen.mobilebanksdk.cards;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.CancelOperationResponse;
import ru.garvefen.mobilebanksdk.dto.response.CheckStatusResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.stub.StubResponses;

public class OperationService {

    private static OperationService instance;

    /**
     * Creates the instance on the first call; every later call returns that same object.
     */
    @NonNull
    public static OperationService getInstance(){
        if (instance == null){
            instance = new OperationService();
        }
        return instance;
    }

    /**
     * Templates come from storage, filtered by the types list.
     */
    public TemplateResponse getTemplates(List<String> types, Integer max) {
        TemplateResponse response = new TemplateResponse();
        response.setTemplates(FakeWebServiceStorage.getInstance().filterByType(types));
        StubResponses.applySuccess(response);
        return response;
    }

    /**
     * The reply is a fresh createMainResponse built after the removal, with no check of whether
     * uid matched anything.
     */
    public MainResponse removeTemplate(String uid) {
        FakeWebServiceStorage.getInstance().removeOperation(uid);
        return StubResponses.createMainResponse();
    }

    /**
     * Parses SampleJson.transferConfirmJson on each call without reading storage, so every call
     * yields an equal new object, or null if parsing fails.
     */
    public PaymentCheckResponse getPaymentCheck() {
        try {
            return JsonMapper.getMapper().readValue(SampleJson.transferConfirmJson, PaymentCheckResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }

    }

    public CommonExecuteResponse executeRecent(RecentExecuteRequest request) {
        String passedConfirm = request.getConfirmVal();
        // the stub accepts only this fixed confirmation value
        if ("012345".equals(passedConfirm)) {
            // The recent operation is repeated with the request's amount before the
            // fixed reply is parsed, so a parse failure still leaves the storage changed.
            FakeWebServiceStorage.getInstance().updateOperation(request.getUid(), request.getAmountMoney(), request.getTransRef());
            try {
                return JsonMapper.getMapper().readValue(SampleJson.recentExecuteJson, CommonExecuteResponse.class);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        // A missing or different confirmation value skips storage entirely and yields the common
        // response.
        return StubResponses.createCommonResponse();
    }

    public CommonExecuteResponse executeTransfer(TransferExecuteRequest request) {
        String passedConfirm = request.getConfirmVal();
        if ("012345".equals(passedConfirm)) {
            Map<String, String> uiParams = request.getParams();
            List<OperationParam> params = new ArrayList<>();
            // When the request has no params map, an empty list is still passed, so addTransfer
            // always receives a non-null list.
            if (uiParams != null) {
                // Each map entry becomes one OperationParam with id = key and value = value, so
                // {"phone":"123"} gives one param with id "phone". The list follows the map's
                // iteration order.
                for (Map.Entry<String, String> entry : uiParams.entrySet()) {
                    OperationParam param = new OperationParam();
                    param.setId(entry.getKey());
                    param.setValue(entry.getValue());
                    params.add(param);
                }
            }
            // The transfer is recorded before the reply is parsed, so a parse failure returns null
            // but the stored transfer remains.
            FakeWebServiceStorage.getInstance().addTransfer(request.getAmountMoney(), request.getSourceId(), request.getSourceType(), request.getOperationSubtype(), request.getTargetId(),
                    request.getTargetType(), request.getTransRef(), request.getFlags(), request.getFullName(), request.getMemo(), params);
            try {
                // Uses the same literal as executeRecent, so both methods return the same reply
                // content.
                return JsonMapper.getMapper().readValue(SampleJson.recentExecuteJson, CommonExecuteResponse.class);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return StubResponses.createCommonResponse();
    }

    public CommonExecuteResponse executeTransferSimple(TransferExecuteRequest request) {
        String passedConfirm = request.getConfirmVal();
        if ("012345".equals(passedConfirm)) {
            // Same confirmation gate as executeTransfer, but it records the transfer via
            // addRepayment, which takes no operation subtype and no params.
            FakeWebServiceStorage.getInstance().addRepayment(request.getAmountMoney(), request.getSourceId(), request.getSourceType(), request.getTargetId(),
                    request.getTargetType(), request.getTransRef(), request.getFlags(), request.getFullName(), request.getMemo());
            try {
                return JsonMapper.getMapper().readValue(SampleJson.recentExecuteJson, CommonExecuteResponse.class);
            } catch (IOException ex) {
                ex.printStackTrace();
                return null;
            }
        }

        return StubResponses.createCommonResponse();
    }

    public MainResponse saveSetting(String id, String name, boolean withNotifications) {
        // The name and notification flag are stored against id; the reply does not reflect whether
        // id was found.
        FakeWebServiceStorage.getInstance().nameOperation(id, name, withNotifications);
        return StubResponses.createMainResponse();
    }

    public TemplateResponse getAllTemplates() {
        TemplateResponse response = new TemplateResponse();
        // Null for both arguments is passed to storage as the filter.
        response.setTemplates(FakeWebServiceStorage.getInstance().getNamedOperations(null, null));
        StubResponses.applySuccess(response);
        return response;
    }

    public MainResponse removeSetting(String uid) {
        // Calls removeCompleted rather than removeOperation, so it acts on a different storage
        // operation than removeTemplate does.
        FakeWebServiceStorage.getInstance().removeCompleted(uid);
        return StubResponses.createMainResponse();
    }

    public MainResponse applyChange(String uid, String name) {
        FakeWebServiceStorage.getInstance().renameOperation(uid, name);
        return StubResponses.createMainResponse();
    }

    /**
     * Answers with a new OperationCompleteResponse passed through applySuccess; storage is not
     * touched.
     */
    public OperationCompleteResponse completeOperation(OperationCompleteRequest request) {
        OperationCompleteResponse response = new OperationCompleteResponse();
        StubResponses.applySuccess(response);
        return response;
    }


    /**
     * The parsed literal always reports a COMPLETED, non-cancellable status whatever operationId
     * is passed; the method returns null if parsing fails.
     */
    public CheckStatusResponse getOperationStatus(String operationId) {
        try {
            return JsonMapper.getMapper().readValue("{\"operationStatus\":{\"type\":\"COMPLETED\",\"id\":\"1\",\"cancellable\":false,\"timestamp\":\"20161130111054\"}}",
                    CheckStatusResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * Parses a CANCELLED status literal. Unlike getOperationStatus, this literal also carries
     * result 0 and success true. The method returns null if parsing fails.
     */
    public CancelOperationResponse cancelOperation(String operationId) {
        try {
            return JsonMapper.getMapper().readValue("{\"result\": 0,\"operationStatus\":{\"type\":\"CANCELLED\",\"id\":\"3\",\"cancellable\":false,\"timestamp\":\"20161130111054\"},\"success\":true}",
                    CancelOperationResponse.class);
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
    }

}

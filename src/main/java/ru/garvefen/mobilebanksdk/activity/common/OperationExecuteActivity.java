/*
 * Runs the execute step of a transfer started by startExecution, whose extras carry the transfer
 * operation, fee, confirmation request and check transaction reference. The first continue calls
 * execute with the entered confirmation value; its response stores the transaction reference, and
 * any later continue completes the operation instead. Failures branch by result code: asking again
 * for confirmation, showing error messages, or opening a 3-D Secure screen whose md and pares
 * values come back through onActivityResult into the complete call. Success, or a failure with a
 * description, opens ResultActivity and finishes this screen.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.ResultPresenter;
import ru.garvefen.mobilebanksdk.activity.Secure3dActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Secure3dRequest;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.response.LoginResponse;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import rx.functions.Action1;

public class OperationExecuteActivity extends ParametersOutputsOperationActivity {

    /**
     * Null until the first execute response arrives; once it is set, continuing goes to
     * completeOperation rather than executing again.
     */
    protected String transRef;

    private TransferOperation executionAdapter;
    /**
     * The fee from the check response, passed on to the result screen.
     */
    private BigDecimal fee;

    public static void startExecution(Context from, CommonCheckResponse checkResponse, OperationOutputData outputData,
                                      TransferOperation adapter, OperationResources resources) {
        Intent intent = new Intent(from, OperationExecuteActivity.class);
        intent.putExtra("execution_adapter", adapter);
        // These keys must match the ones read in onCreate; the adapter and the fee travel as
        // Serializable extras.
        intent.putExtra("fee", checkResponse.getFee());
        intent.putExtra("confirm_request", checkResponse.getConfirmReq());
        intent.putExtra("check_trans_ref", checkResponse.getTransRef());
        ParametersOutputsOperationActivity.putOutputsExtras(intent, outputData, resources);
        from.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        executionAdapter =  (TransferOperation) getIntent().getSerializableExtra("execution_adapter");
        fee = (BigDecimal) getIntent().getSerializableExtra("fee");
        // The confirmation the check asked for is filled in before the first execute.
        showConfirmation((ConfirmationRequest) getIntent().getSerializableExtra("confirm_request"),
                getIntent().getStringExtra("check_trans_ref"));
    }

    @Override
    protected void onContinue() {
        executeTransfer();
    }

    private void executeTransfer() {
        // A stored reference, even one from a failed execute, switches this continue to the
        // complete call with no 3-D Secure data.
        if (transRef != null) {
            completeOperation(null, null);
            return;
        }

        setLoading(true);
        addSubscription(
                executionAdapter.execute(getConfirmValue()).subscribe(
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleResponse((CommonExecuteResponse) o);
                            }

                            public void handleResponse(CommonExecuteResponse response) {
                                setLoading(false);
                                // Set whether or not the reply succeeded, so after a 108 reply the
                                // user's new confirmation input is sent through completeOperation.
                                transRef = response.getTransRef();

                                if (response.isSuccess()) {
                                    showResult(OperationExecuteActivity.this, response, fee);
                                } else {
                                    continueButton.setButtonState(1);
                                    // Result 108 shows the new confirmation request; invalid codes
                                    // and too many attempts get their own messages; 124 gets the
                                    // scratch-card message; 129 starts 3-D Secure; any other
                                    // failure with a description opens the error result screen,
                                    // and the rest go to the generic handler.
                                    if (response.getResult() == 108) {
                                        showConfirmation(response.getConfirmReq(), response.getTransRef());
                                    } else if (response.getResult() == LoginResponse.INVALID_CONFIRMATION_CODE) {
                                        showError(apiClient, response);
                                    } else if (response.getResult() == LoginResponse.TOO_MANY_CONFIRMATION_ATTEMPTS) {
                                        apiClient.handle(response, getString(R.string.error_many_confirmation_attempts));
                                    } else if (response.getResult() == 124) {
                                        apiClient.handle(response, getString(R.string.error_no_active_scratch_card));
                                    } else if (response.getResult() == 129) {
                                        launchSecure3d(response.getD3SReq());
                                    } else if (StringUtils.isNotBlank(response.getDescription())) {
                                        showErrorResult(OperationExecuteActivity.this, response);
                                    } else {
                                        apiClient.handle(response);
                                    }
                                }
                            }
                        },
                        new Action1() {
                            @Override
                            public void call(Object o) {
                                handleError((Throwable) o);
                            }

                            public void handleError(Throwable throwable) {
                                setLoading(false);
                                apiClient.handleThrowable(throwable);
                            }
                        })
        );
    }

    private void launchSecure3d(Secure3dRequest secure3dRequest) {
        // onActivityResult checks for request code 1 before reading the 3-D Secure result.
        Secure3dActivity.start(this, 1, secure3dRequest);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with data for request code 1 continues; a cancelled 3-D Secure screen
        // leaves the operation waiting for another continue, which then completes without md and
        // pares.
        if (Activity.RESULT_OK == resultCode && 1 == requestCode && data != null) {
            completeOperation(data.getStringExtra("md"), data.getStringExtra("pares"));
        }
    }

    private void completeOperation(String md, String paRes) {
        setLoading(true);
        addSubscription(
                executionAdapter.complete(buildCompleteRequest(md, paRes)).subscribe(new Action1() {

                    @Override
                    public void call(Object o) {
                        handleCompleteResponse((OperationCompleteResponse) o);
                    }

                    public void handleCompleteResponse(OperationCompleteResponse response) {
                        setLoading(false);
                        if (response.isSuccess()) {
                            showResult(OperationExecuteActivity.this, response, fee);
                        } else if (response.getDescription() != null && !response.getDescription().isEmpty()) {
                            showErrorResult(OperationExecuteActivity.this, response);
                        } else {
                            apiClient.handle(response);
                        }
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        handleError((Throwable) o);
                    }

                    public void handleError(Throwable throwable) {
                        setLoading(false);
                        apiClient.handleThrowable(throwable);
                    }
                })
        );
    }

    /**
     * md and paRes are null on the plain continue path and are filled only after 3-D Secure; the
     * confirmation value is read again when the request is built.
     */
    private OperationCompleteRequest buildCompleteRequest(String md, String paRes) {
        OperationCompleteRequest request = new OperationCompleteRequest();
        request.md = md;
        request.paRes = paRes;
        request.transRef = transRef;
        request.confirmVal = getConfirmValue();
        return request;
    }

    public void showResult(Activity activity, OperationCompleteResponse response, BigDecimal fee) {
        // The title is this screen's title, the message is the operation's label resource, and the
        // description is the formatted auth id.
        ResultActivity.ResultParams params = new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getTitle().toString())
                .setMessage(StringUtils.getStringOrNull(this, operationParams.getLabelRes()))
                .setDescription(formatAuthId(activity, response.getAuthid()))
                .build();
        String cardNumber = executionAdapter.getCardNumber();
        // Card binding data is passed only when the operation has a non-blank card number;
        // otherwise it is null.
        ResultPresenter.BindCardData bindCardData = StringUtils.isNotBlank(cardNumber)
                ? new ResultPresenter.BindCardData(response.getTransRef(), cardNumber) : null;
        ResultActivity.startWithPresenterData(activity, params, response.getRecentOpId(), fee, bindCardData);
        // Finishes the activity passed in, which is this screen at every call shown.
        activity.finish();
    }

    public void showErrorResult(Activity activity, OperationCompleteResponse response) {
        // Uses the operation's description resource as the message and the server's description
        // text as the detail.
        ResultActivity.start(activity, new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getTitle().toString())
                .setMessage(StringUtils.getStringOrNull(this, operationParams.getDescriptionRes()))
                .setDescription(response.getDescription())
                .build());
        activity.finish();
    }

    public static String formatAuthId(Context context, String authId) {
        // A null or empty auth id yields an empty description; otherwise the id is inserted into
        // the authid_is format string.
        return (authId == null || authId.isEmpty()) ? "" :
                String.format(context.getString(R.string.authid_is), authId);
    }
}

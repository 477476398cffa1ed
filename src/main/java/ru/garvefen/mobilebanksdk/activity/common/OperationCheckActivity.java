/*
 * Runs the check step of a transfer. Continuing builds a check request and asks the transfer
 * strategy which confirmation types apply, then picks one directly or through a dialog and sends
 * the check with it. A successful check opens OperationExecuteActivity with an operation built
 * from the returned transaction reference and the same request. The check request is kept in a
 * field between these asynchronous steps, so choosing a confirmation relies on onContinue having
 * run first.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.os.Bundle;

import java.util.List;

import ru.garvefen.mobilebanksdk.activity.common.transfer.TransferStrategy;
import ru.garvefen.mobilebanksdk.confirm.ConfirmTypeDialog;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.R;
import rx.subscriptions.CompositeSubscription;

public abstract class OperationCheckActivity extends ParametersInputOperationActivity {

    /**
     * Holds the strategy and check calls; onDestroy unsubscribes it so that no callback reaches a
     * destroyed screen.
     */
    protected CompositeSubscription subscriptions = new CompositeSubscription();
    private TransferStrategy executionAdapter;
    private TransferCheckRequest checkRequest;
    private String confirmationDialogTag = "select_confirmation";
    private ErrorHandler errorHandler;

    public static void putCheckExtras(Intent i, TransferStrategy adapter, Operation amountInputOperation,
                                      OperationResources resources) {
        // onCreate reads the strategy back under the same key, so it has to travel as a
        // Serializable extra.
        i.putExtra("execution_adapter", adapter);
        putOperationExtras(i, amountInputOperation, resources);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        errorHandler = new ErrorHandler(this);
        executionAdapter = (TransferStrategy) getIntent().getSerializableExtra("execution_adapter");
    }

    @Override
    protected void onContinue() {
        setLoading(true);
        checkRequest = createCheckRequest();
        // Loading stays on until either the success handler or the error handler runs.
        subscriptions.add(executionAdapter.getConfirmationStrategies(checkRequest).subscribe(this::handleStrategies, this::handleStrategiesError));
    }

    private void handleStrategies(GetConfirmationStrategiesResponse response) {
        setLoading(false);
        if (response.isSuccess()) {
            showStrategies(response.confirmationStrategies);
        } else {
            errorHandler.handle(response);
        }
    }

    private void handleStrategiesError(Throwable throwable) {
        setLoading(false);
        errorHandler.handleThrowable(throwable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        subscriptions.unsubscribe();
    }

    private void showStrategies(List<ConfirmationRequest.ConfirmationStrategy> confirmationRequests) {
        List<OperationConfirmationModule> modules = ModuleLookup.findModules(confirmationRequests);
        // With no matching confirmation module, the check is sent with a null strategy; exactly
        // one module uses its operation type without asking; more than one lets the user choose in
        // a dialog.
        if (modules.isEmpty()) {
            checkWithStrategy(null);
        } else if (modules.size() == 1) {
            checkWithStrategy(modules.get(0).getOperationType());
        } else {
            // The dialog gets the server's full strategy list, not only the matched modules, and
            // its choice goes straight into checkWithStrategy.
            ConfirmTypeDialog dialog = ConfirmTypeDialog.newInstance(confirmationRequests);
            dialog.setListener(this::checkWithStrategy);
            dialog.show(getSupportFragmentManager(), confirmationDialogTag);
        }
    }

    private void checkWithStrategy(ConfirmationRequest.ConfirmationStrategy type) {
        setLoading(true);
        // The same request object is updated here and later passed to createOperation, so the
        // chosen strategy carries into the execute step.
        checkRequest.setConfirmationStrategy(type);

        subscriptions.add(executionAdapter.checkTransfer(checkRequest).subscribe(this::handleCheckResponse, this::handleCheckError));
    }

    private void handleCheckResponse(CommonCheckResponse response) {
        setLoading(false);
        if (response.isSuccess()) {
            executeOperation(response);
        } else {
            String title = null;
            // Result 124 gets the no-active-scratch-card title; any other failure passes a null
            // title along with the screen title.
            if (response.getResult() == 124)
                title = getString(R.string.error_no_active_scratch_card);
            errorHandler.showResult(response, getTitle().toString(), title);
        }
    }

    private void handleCheckError(Throwable throwable) {
        setLoading(false);
        errorHandler.handleThrowable(throwable);
    }

    protected void executeOperation(CommonCheckResponse response) {
        OperationExecuteActivity.startExecution(this, response, buildOutputsData(response),
                executionAdapter.createOperation(response.getTransRef(), checkRequest), operationParams);
    }
}

/*
 * Runs a payment as a series of steps that the server sends, for the provider id given in the
 * launch intent. Each request shows a progress dialog and sends the provider id with the
 * parameters collected so far. The reply either passes error details back to the current step or
 * becomes a new step, built by StepFactory, shown in the container and pushed on the stack. Steps
 * report through onSubmit, which requests the next step or, on a finish screen, returns to the
 * splash activity. Back pops the stack and shows the previous step again, leaving the activity
 * once the stack is empty.
 */
package ru.garvefen.module.components.payment.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.request.DynamicPaymentStepRequest;
import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.module.components.payment.step.StepFactory;

public class DynamicPaymentActivity extends NavigationDrawerActivity implements PaymentStep.StepListener {

    private final String logTag = "DynamicPayment";
    private final int initialStep = 1;
    /**
     * Holds the steps shown so far, with the visible step on top; onBackPressed and the server's
     * navigation control both pop from it.
     */
    private Stack<PaymentStep> stepStack = new Stack<>();
    // Unsuccessful result codes that are still handled as a step
    private Set<Integer> stepResultCodes = new HashSet<>(Arrays.asList(1, 115, 302, 110, 111));
    private String providerId;
    private ViewGroup container;
    private ProgressDialog progressDialog;

    public static void launch(Context context, String pid) {
        Intent intent = new Intent(context, DynamicPaymentActivity.class);
        // The key "provider_id" must match the key that onCreate reads.
        intent.putExtra("provider_id", pid);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutResources.payments_activity_dynamic_payment);
        container = (ViewGroup) findViewById(AppResources.IdResources.view_main_container);
        providerId = getIntent().getStringExtra("provider_id");
        // A request needs the provider id, so without one the activity closes at once.
        if (providerId != null) {
            // Null parameters ask for the first step; the request then keeps its default
            // parameters.
            requestStep(null);
        } else finish();
    }

    private void requestStep(Map<String, Object> parameters) { // Proceed to next
        // The field is replaced on each request; onStepResponse dismisses it, and the error
        // handler receives it for the failure path.
        progressDialog = DialogHelper.createProgressDialog(this, DialogHelper.getProgressMessage(this));
        progressDialog.show();
        DynamicPaymentStepRequest request = new DynamicPaymentStepRequest();
        request.pid = providerId;
        if (parameters != null)
            request.parameters = parameters;
        addSubscription(WebService.getPaymentStep(request).subscribe(response -> onStepResponse(response), WebService.errorHandlerWithDialog(apiClient, progressDialog)));
    }

    private void showStep(final PaymentStep step) {
        // Alpha is set to 0 before the views are swapped, so the new step fades in over 500 ms
        // instead of appearing half drawn.
        container.setAlpha(0);
        clearSteps();
        View stepView = step.getView();
        container.addView(stepView);
        container.animate().alpha(1f).setDuration(500).start();
    }

    private void clearSteps() {
        hideSoftKeyboard();
        container.removeAllViews();
    }

    @Override
    public void onSubmit(Screen screen, Map<String, Object> parameters) {
        // A finish screen requests no further step; the splash activity starts with NEW_TASK and
        // CLEAR_TOP.
        if (screen.type == Screen.ScreenType.FINISH) {
            Intent intent = new Intent(this, BaseBankApplication.getInstance().getAppConfig().getSplashActivity());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            requestStep(parameters);
        }
    }

    private void onStepResponse(PaymentStepResponse response) {
        progressDialog.dismiss();
        // A reply that has no step but carries details accepted by the current step ends here, so
        // the screen stays on that step; otherwise the reply falls through to the result check.
        if ((response.step == null) && submitDetails(response.details)) return;
        if (response.isSuccess() || stepResultCodes.contains(response.getResult()))
            handleStepResponse(response);
        else
            apiClient.handle(response);
    }

    private void handleStepResponse(PaymentStepResponse response) {
        if (response == null)
            return;

        if (response.step != null && response.step.navigationControl != null) {
            // The stack is changed before the new step is pushed. With three steps and
            // popStepStack 2, one step remains and the new step goes on top of it; the loop stops
            // early if the stack empties.
            if (response.step.navigationControl.cleanStepStack)
                stepStack.clear();
            else if (response.step.navigationControl.popStepStack > 0) {
                for (int i = 0; i < response.step.navigationControl.popStepStack && !stepStack.isEmpty(); i++)
                    stepStack.pop();
            }
            response.step.navigationControl = null;
        }

        PaymentStep step = StepFactory.create(this, response, this, getFragmentManager(), this);

        // A step that cannot give a view is treated as an error: an alert is shown, and its click
        // closes the activity.
        if (step != null && step.getView() != null) {
            showStep(step);
            stepStack.add(step);
        } else {
            DialogHelper.showAlert(this, -1, AppResources.StringResources.error_incorrect_step, this::finishOnAlertClick);
            Log.e(logTag, "Cannot create view from step");
        }

    }

    private void finishOnAlertClick(DialogInterface dialog, int which) {
        finish();
    }

    /**
     * Gives server messages to the step on top and returns its answer; it returns false for null
     * or empty messages or an empty stack, so onStepResponse goes on with normal handling.
     */
    public boolean submitDetails(List<EnrollmentDetail> messages) {
        if (messages == null || messages.isEmpty() || stepStack.isEmpty())
            return false;
        PaymentStep lastStep = stepStack.peek();
        return lastStep.applyServerMessages(messages);
    }

    @Override
    public void onBackPressed() {
        if (stepStack.isEmpty()) {
            super.onBackPressed();
        } else {
            // The current step is popped first, so the step shown next is the one beneath it; when
            // nothing remains, the activity itself goes back.
            stepStack.pop();
            if (stepStack.isEmpty())
                super.onBackPressed();
            else
                showStep(stepStack.peek());
        }
    }

}

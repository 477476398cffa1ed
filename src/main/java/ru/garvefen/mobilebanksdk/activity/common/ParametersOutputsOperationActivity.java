/*
 * Base screen that shows a checked operation read-only and lets the subclass execute or confirm
 * it. onCreate reads the OperationOutputData and resources written by putOutputsExtras. It fills
 * the title, icon, description, the fixed source and target, the amount, the fee when present, and
 * one view per output value. A subclass shows a confirmation the server asks for with
 * showConfirmation, reads its value with getConfirmValue, reports a rejected one with showError,
 * and switches Continue with setLoading while a request runs.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

/**
 * Execute screen of a checked operation: shows what was checked (OperationOutputData) and, when
 * the server asks for it, a confirmation; Continue runs onContinue.
 * <p/>
 * Screen texts come from OperationResources: title, icon, message (the confirmation
 * description), hint for the source's title and error for the target's.
 */
public abstract class ParametersOutputsOperationActivity extends NavigationDrawerActivity {

    protected OperationResources operationParams;
    protected ContinueButton continueButton;

    private OpConfirmationLayout confirmationView;

    public static void putOutputsExtras(Intent intent, OperationOutputData outputData, OperationResources resources) {
        intent.putExtra("outputs_data", outputData);
        intent.putExtra("operation_resources", resources);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameters_outputs_operation);
        operationParams = (OperationResources) getIntent().getSerializableExtra("operation_resources");
        // Both extras must be present, because onCreate dereferences the data and the resources.
        OperationOutputData data = (OperationOutputData) getIntent().getSerializableExtra("outputs_data");

        confirmationView = (OpConfirmationLayout) findViewById(R.id.confirmation_view);
        continueButton = (ContinueButton) findViewById(R.id.continue_button);

        // Every resource id is -1 when unset.
        if (operationParams.getTitleRes() != -1) {
            setTitle(operationParams.getTitleRes());
        }
        if (operationParams.getIconRes() != -1) {
            ((ImageView) findViewById(R.id.operation_icon)).setImageResource(operationParams.getIconRes());
        }
        if (operationParams.getMessageRes() != -1) {
            ((TextView) findViewById(R.id.operation_description)).setText(operationParams.getMessageRes());
        }

        // hint titles the source and error titles the target, as on the input screen; a null entry
        // hides its view.
        showEntry((MoneySourceView) findViewById(R.id.source_view), data.getSource(), operationParams.getHintRes());
        showEntry((MoneySourceView) findViewById(R.id.target_view), data.getTarget(), operationParams.getErrorRes());
        ((TextView) findViewById(R.id.text_amount)).setText(
                AmountFormatter.formatCurrencyAmount(this, data.getAmount(), 2, 2));
        // A null fee hides the whole fee row, not just the text.
        if (data.getFee() != null) {
            ((TextView) findViewById(R.id.text_fee)).setText(
                    AmountFormatter.formatCurrencyAmount(this, data.getFee(), data.getFeeCurrency(), 2, 2));
        } else {
            findViewById(R.id.view_fee).setVisibility(View.GONE);
        }
        ViewGroup parametersView = (ViewGroup) findViewById(R.id.container_parameters);
        // Adds one view per value, in the list's order, which is the order of the input screen's
        // inputs.
        for (OutputParameter.HumanValue value : data.getParameters()) {
            parametersView.addView(createOutputView(value));
        }

        continueButton.setOnClickListener(this::onContinueClicked);
        // The first state comes from the confirmation view as laid out, before any
        // showConfirmation.
        updateContinueButton();
    }

    /**
     * The entry as the pickers show it; the view is hidden when there is none.
     */
    private static void showEntry(MoneySourceView view, @Nullable MenuEntry entry, int titleRes) {
        if (entry == null) {
            view.setVisibility(View.GONE);
            return;
        }
        if (titleRes != -1) {
            view.setTitle(titleRes);
        }
        // Not selectable, so the checked source and target can't be changed here.
        view.setIsSelectable(false);
        view.setSource(entry);
    }

    /**
     * The view is of the class the value names; each of those has a (Context) constructor.
     */
    private View createOutputView(OutputParameter.HumanValue value) {
        try {
            // getConstructor finds only a public constructor. A missing one, an abstract class or
            // a throwing constructor all become the IllegalStateException below and end onCreate.
            OutputParameter output = value.getType().getConstructor(Context.class).newInstance(this);
            output.bindParameter(value);
            return output.getView();
        } catch (Exception e) {
            throw new IllegalStateException("Can't create " + value.getType(), e);
        }
    }

    private void onContinueClicked(View view) {
        onContinue();
    }

    /**
     * Continue: executes the operation, or completes it once confirmed.
     */
    protected abstract void onContinue();

    /**
     * Read when completing after a confirmation; the value comes straight from the confirmation
     * view.
     */
    protected String getConfirmValue() {
        return confirmationView.getConfirmVal();
    }

    protected void setLoading(boolean loading) {
        // State 2 while loading; afterwards 1, without re-checking the confirmation.
        continueButton.setButtonState(loading ? 2 : 1);
    }

    /**
     * Shows the confirmation the server asks for; Continue waits until it is filled in.
     */
    protected void showConfirmation(ConfirmationRequest request, String transRef) {
        // A null request only re-evaluates Continue. Otherwise both callbacks given to setActions
        // re-evaluate it, so Continue follows the confirmation as it is filled in.
        if (request != null) {
            confirmationView.showOperation(request, transRef, this);
            confirmationView.setActions(this::updateContinueButton, this::updateContinueButton);
        }
        updateContinueButton();
    }

    /**
     * The error of a rejected confirmation, with the confirmation's own message when it has one.
     */
    protected void showError(ErrorHandler errorHandler, MainResponse response) {
        // The confirmation view's error message is resolved by StringUtils.getStringOrNull and
        // passed with the response to the handler.
        errorHandler.handle(response, StringUtils.getStringOrNull(this, confirmationView.getErrorMessage()));
    }

    private void updateContinueButton() {
        // With no confirmator, Continue is enabled; with one, only while it is confirmed.
        boolean confirmed = !confirmationView.hasConfirmator() || confirmationView.isConfirmed();
        continueButton.setButtonState(confirmed ? 1 : 0);
    }
}

/*
 * Base screen where the user fills in an operation before it is checked. onCreate reads the
 * resources and the optional operation from the extras written by putOperationExtras. It then
 * labels and wires the source picker, the target picker when getTargetFilter gives a filter, the
 * amount and Continue, prefills from the operation and builds the subclass's inputs through
 * runWhenReady. Every change of source, target, amount or an input re-evaluates Continue.
 * createCheckRequest turns the form into a check request, and buildOutputsData combines the form
 * with the check response into the execute screen's data.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemActions;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuFactory;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.OutputParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;

/**
 * Input screen of an operation: source, target (when the screen has a target filter), amount and
 * the operation's own inputs (createParameterInputs). The operation passed in the extras, if any,
 * fills the form. Continue runs onContinue once every input is valid.
 * <p/>
 * Screen texts come from OperationResources: title, subtitle (description), icon; hint and button
 * are the source's title and hint, error and success the target's.
 */
public abstract class ParametersInputOperationActivity extends NavigationDrawerActivity {

    /**
     * Read from the intent in onCreate, which dereferences it, so the operation_resources extra
     * must be present.
     */
    protected OperationResources operationParams;
    protected ContinueButton continueButton;
    protected AmountCurrencyEditText currencyView;

    private MoneySourceView sourceView;
    private MoneySourceView targetView;
    private ViewGroup parametersView;
    /**
     * Set only by the picker's change listener and used by buildOutputsData; readiness and
     * createCheckRequest ask the picker itself instead.
     */
    @Nullable
    private MenuEntry source;
    @Nullable
    private MenuEntry target;
    private Operation operation;
    /**
     * Filled by showParameters in the order createParameterInputs returned. Validation, request
     * parameters and output values all follow that order.
     */
    private List<ParameterInput> parameters = new ArrayList<>();

    /**
     * A null operation is allowed and makes the screen start from the default source.
     */
    public static void putOperationExtras(Intent intent, Operation operation, OperationResources resources) {
        intent.putExtra("operation", operation);
        intent.putExtra("operation_resources", resources);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameters_input_operation);
        operationParams = (OperationResources) getIntent().getSerializableExtra("operation_resources");
        operation = (Operation) getIntent().getSerializableExtra("operation");

        sourceView = (MoneySourceView) findViewById(R.id.source_view);
        targetView = (MoneySourceView) findViewById(R.id.target_view);
        currencyView = (AmountCurrencyEditText) findViewById(R.id.amount_view);
        parametersView = (ViewGroup) findViewById(R.id.container_parameters);
        continueButton = (ContinueButton) findViewById(R.id.continue_button);

        // Every resource id is -1 when unset.
        if (operationParams.getTitleRes() != -1) {
            setTitle(operationParams.getTitleRes());
        }
        if (operationParams.getIconRes() != -1) {
            ((ImageView) findViewById(R.id.operation_icon)).setImageResource(operationParams.getIconRes());
        }
        if (operationParams.getSubtitleRes() != -1) {
            ((TextView) findViewById(R.id.operation_description)).setText(operationParams.getSubtitleRes());
        }

        sourceView.configure(this, getSourceFilter());
        setTexts(sourceView, operationParams.getHintRes(), operationParams.getButtonRes());
        sourceView.addChangeListener(this::onSourceChanged);
        // getTargetFilter is asked again in fillFromOperation, updateContinueButton and
        // createCheckRequest, so it must give null or a filter consistently for the screen's whole
        // life.
        if (getTargetFilter() != null) {
            targetView.configure(this, getTargetFilter());
            setTexts(targetView, operationParams.getErrorRes(), operationParams.getSuccessRes());
            targetView.addChangeListener(this::onTargetChanged);
        } else {
            targetView.setVisibility(View.GONE);
        }
        // Each edit of the amount re-evaluates Continue.
        currencyView.addErrorWatcher();
        currencyView.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                updateContinueButton();
            }
        });
        continueButton.setOnClickListener(this::onContinueClicked);

        // Prefill runs before the inputs exist, so here it covers only source, target and amount;
        // input values are applied when showParameters builds the inputs.
        fillFromOperation();
        runWhenReady(this::showParameters);
        // With the default runWhenReady the inputs already exist. For a subclass that defers them,
        // this sets the state of the bare form.
        updateContinueButton();
    }

    private static void setTexts(MoneySourceView view, int titleRes, int hintRes) {
        if (titleRes != -1) {
            view.setTitle(titleRes);
        }
        if (hintRes != -1) {
            view.setDescription(hintRes);
        }
    }

    /**
     * Source, target and amount of the given operation; without one, the source last chosen in
     * the app.
     */
    private void fillFromOperation() {
        // Without an operation, the picker starts on BaseBankApplication.getDefaultSource, and
        // target and amount stay empty.
        if (operation == null) {
            sourceView.setStorage(BaseBankApplication.getDefaultSource());
            return;
        }
        // A blank source id leaves the picker as configured; otherwise the entry is rebuilt from
        // id and type alone.
        if (StringUtils.isNotBlank(operation.getSourceId())) {
            sourceView.setStorage(new MenuItem2(operation.getSourceId(), operation.getSourceType()));
        }
        // The target is prefilled only on a screen with a target, and only from a transfer with a
        // non-blank target id.
        if (getTargetFilter() != null && operation instanceof TransferOperation
                && StringUtils.isNotBlank(((TransferOperation) operation).getTargetId())) {
            TransferOperation transfer = (TransferOperation) operation;
            targetView.setStorage(new MenuItem2(transfer.getTargetId(), transfer.getTargetType()));
        }
        // With no amount, the currency is not set either.
        if (operation.getAmount() != null) {
            currencyView.setAmount(AmountFormatter.formatAmount(operation.getAmount(), false, false));
            currencyView.setSelectedCurrency(operation.getCurrency());
        }
    }

    /**
     * Builds the operation's inputs; subclasses that need data first run onReady once it is
     * there.
     */
    protected void runWhenReady(Runnable onReady) {
        // The default runs onReady at once, inside onCreate. An override must run it exactly once,
        // or the inputs are added twice or never.
        onReady.run();
    }

    private void showParameters() {
        List<ParameterInput> inputs = createParameterInputs();
        // null means no inputs: nothing is added, and the state set in onCreate stands.
        if (inputs == null) {
            return;
        }
        // With the default extractParams, values come only from a transfer. Any other opening
        // operation, or none, gives a null map, and the inputs keep their defaults.
        Map<String, String> values = extractParams(
                operation instanceof TransferOperation ? (TransferOperation) operation : null);
        for (ParameterInput input : inputs) {
            parametersView.addView(input.getView());
            if (values != null) {
                input.setValues(values);
            }
            // Readiness looks only at source, target and amount; input values are validated when
            // Continue is clicked.
            input.setOnValueChangeListener(changed -> updateContinueButton());
            parameters.add(input);
        }
        updateContinueButton();
    }

    /**
     * The operation's own inputs, or null when it has none.
     */
    protected abstract List<ParameterInput> createParameterInputs();

    /**
     * Input values taken from the operation the screen was opened with (a template or a recent
     * operation), by input key.
     */
    protected Map<String, String> extractParams(@Nullable TransferOperation operation) {
        return operation != null ? operation.getParamsAsMap() : null;
    }

    @Nullable
    protected ItemFilter getSourceFilter() {
        return null;
    }

    @Nullable
    protected ItemFilter getTargetFilter() {
        return null;
    }

    /**
     * Applies the same style to both pickers, including a hidden target.
     */
    protected void setLayoutMode(MenuFactory.LayoutMode mode) {
        sourceView.setStyle(mode);
        targetView.setStyle(mode);
    }

    private void onSourceChanged(@Nullable MenuEntry entry) {
        source = entry;
        updateContinueButton();
    }

    private void onTargetChanged(@Nullable MenuEntry entry) {
        target = entry;
        updateContinueButton();
    }

    private void updateContinueButton() {
        // A source that can't handle the payment yet (a short code, a typed card not complete)
        // counts as not chosen: the view gives null for it.
        boolean ready = sourceView.getSource() != null && (getTargetFilter() == null || target != null)
                && currencyView.hasPositiveAmount();
        // State 1 when ready, else 0. setLoading uses 2 and, when loading ends, sets 1 whatever
        // the form holds.
        continueButton.setButtonState(ready ? 1 : 0);
    }

    private void onContinueClicked(View view) {
        boolean valid = true;
        for (ParameterInput input : parameters) {
            // Every input is validated, so each shows its own error.
            valid &= input.validate();
        }
        if (valid) {
            onContinue();
        }
    }

    /**
     * Continue: the form is filled and valid.
     */
    protected abstract void onContinue();

    protected void setLoading(boolean loading) {
        continueButton.setButtonState(loading ? 2 : 1);
    }

    /**
     * The check request of the form: source, target, amount and the values of the inputs.
     */
    public TransferCheckRequest createCheckRequest() {
        TransferCheckRequest request = new TransferCheckRequest();
        // Precondition: a source is chosen, and a target too when there is a target filter;
        // otherwise getTitle throws NullPointerException.
        MenuEntry chosenSource = sourceView.getSource();
        // The entry's title becomes the source id and its payload the source type.
        request.setSourceId(chosenSource.getTitle());
        request.setSourceType(chosenSource.getPayload());
        // What the user typed into the source (an external card's number, expiry, code).
        if (chosenSource instanceof ItemActions) {
            request.setSecureParams(((ItemActions) chosenSource).getAttributes());
        }
        if (getTargetFilter() != null) {
            MenuEntry chosenTarget = targetView.getSource();
            request.setTargetId(chosenTarget.getTitle());
            request.setTargetType(chosenTarget.getPayload());
        }
        request.setAmountMoney(currencyView.getMoney());
        for (ParameterInput input : parameters) {
            // All inputs' values merge into one map in input order, so a key repeated by a later
            // input replaces the earlier value.
            request.getParams().putAll(input.getValues());
        }
        return request;
    }

    /**
     * Source and target are the fields the picker listeners set, the amount is read again from the
     * field, and fee and currency come from the check response.
     */
    protected OperationOutputData buildOutputsData(CommonCheckResponse response) {
        List<OutputParameter.HumanValue> values = new ArrayList<>();
        for (ParameterInput input : parameters) {
            values.addAll(input.getHumanValues());
        }
        return new OperationOutputData(source, target, currencyView.getMoney(), response.getFee(),
                response.getCurrency(), values);
    }
}

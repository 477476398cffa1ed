/*
 * Shows and submits one payment form, started from a saved template, from a recent operation or
 * from a bare provider, which is turned into an operation first. The user picks a money source, an
 * amount and parameter values; each change rechecks the form and sets the continue button to 1
 * when valid and 0 when not. Continue or the keyboard's done action requests confirmation
 * strategies, picks one (directly or through a dialog), sends a template, recent or plain payment
 * check, and on success pushes PaymentConfirmFragment. Button state 2 marks a request in flight
 * and blocks further submits, and every request's subscription is kept so onDestroy can cancel it.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.DateFormatter;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.display.source.SourceRegistry;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest.ConfirmationStrategy;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentProvider;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest.ActionType;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.confirm.ConfirmTypeDialog;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuItem2;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.listeners.SourceAmountBinder;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.ParameterLayout;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;
import ru.garvefen.mobilebanksdk.ui.views.amount.FilteredCurrencyProvider;
import ru.garvefen.mobilebanksdk.ui.views.parameters.ParameterView;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.module.components.AppResources;

public class PaymentFormFragment extends BaseFragment {

    private PaymentOperation template;
    /**
     * Set from the arguments; true for template or recent starts, both false for a provider start.
     * They pick the storage source and the default check type.
     */
    private boolean isTemplate;
    private boolean isRecent;
    /**
     * Parameter display values keyed by parameter id, rebuilt by each buildPaymentRequest and
     * handed to the confirmation screen.
     */
    private HashMap<String, String> parameterValues;
    /**
     * Fragment manager tag under which the confirmation type dialog is shown.
     */
    private String confirmationTag = "select_confirmation";
    private ImageLoader imageLoader = ImageLoaderFactory.create();

    private ImageView iconView;
    private TextView titleView;
    private TextView descriptionView;

    private MoneySourceView moneySourceView;
    private View amountCurrencyView;
    private AmountCurrencyEditText amountEditText;
    private ContinueButton continueButton;

    private ParameterLayout parametersLayout;

    /**
     * Holds every web request subscription so onDestroy can cancel the pending ones.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();

    /**
     * The operation goes under "template" with isTemplate set, so the unchanged form confirms as a
     * template action.
     */
    public static PaymentFormFragment newTemplateInstance(PaymentOperation template) {
        PaymentFormFragment fragment = new PaymentFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("template", template);
        args.putSerializable("isTemplate", true);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Same key as a template, but flagged isRecent, so an unchanged form confirms as a recent
     * action.
     */
    public static PaymentFormFragment newRecentInstance(PaymentOperation operation) {
        PaymentFormFragment fragment = new PaymentFormFragment();

        Bundle arguments = new Bundle();
        arguments.putSerializable("template", operation);
        arguments.putSerializable("isRecent", true);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Only the provider is stored here; onCreateView turns it into an operation once the view is
     * built.
     */
    public static PaymentFormFragment newProviderInstance(PaymentProvider provider) {
        PaymentFormFragment fragment = new PaymentFormFragment();
        Bundle args = new Bundle();
        args.putSerializable("provider", provider);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(AppResources.LayoutResources.payment_fragment_layout, null);
        iconView = (ImageView) view.findViewById(AppResources.IdResources.icon);
        titleView = (TextView) view.findViewById(AppResources.IdResources.title);
        descriptionView = (TextView) view.findViewById(AppResources.IdResources.description);

        moneySourceView = (MoneySourceView) view.findViewById(AppResources.IdResources.money_source);
        amountCurrencyView = view.findViewById(AppResources.IdResources.amount_currency_view);
        amountEditText = (AmountCurrencyEditText) view.findViewById(AppResources.IdResources.amount_currency);
        continueButton = (ContinueButton) view.findViewById(AppResources.IdResources.continue_button);
        parametersLayout = (ParameterLayout) view.findViewById(AppResources.IdResources.view_parameters);

        // Arguments are read only while the field is empty, so a view rebuilt for the same
        // instance keeps the operation it already has.
        if (template == null) {
            template = (PaymentOperation) getArguments().getSerializable("template");
            isTemplate = getArguments().getBoolean("isTemplate");
            isRecent = getArguments().getBoolean("isRecent");
        }

        // No "template" argument means a provider start. Both flags stay false, so the default
        // source is used and the check is sent as a plain payment.
        if (template == null) {
            PaymentProvider provider = (PaymentProvider) getArguments().getSerializable("provider");
            template = convertProvider(provider);
        }
        return view;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Sources are configured and the currency adapter is set before any data is bound. The
        // binder is registered before the revalidating listener so the amount already has the
        // source currency when the form is rechecked.
        moneySourceView.configure(this, SourceRegistry.getInstance().getSources());

        if (settings.getInstitute() != null) {
            amountEditText.setAdapter(new FilteredCurrencyProvider(settings.getInstitute().getPaymentCurrencies()));
        }

        moneySourceView.addChangeListener(new SourceAmountBinder(moneySourceView, amountEditText, amountCurrencyView));
        // Revalidates the form whenever the source changes, after the binder has given the amount
        // the source's currency, so the continue button follows the selected source.
        moneySourceView.addChangeListener(this::onSourceChanged);

        bindPaymentData();
        bindListeners();
    }

    private void onSourceChanged(MenuEntry menuEntry) {
        updateContinueButton();
    }


    /**
     * Copies pid, name, category name (as description), image data, image and params. Source,
     * amount, currency and uid are not set, so the amount and currency binding find nothing to
     * fill.
     */
    private PaymentOperation convertProvider(PaymentProvider provider) {
        PaymentOperation template = new PaymentOperation();
        template.setPid(provider.getPid());

        template.setName(provider.getName());
        template.setDescription(provider.getCategoryName());
        template.setImageBinary(provider.getImageBinary());
        template.setImage(provider.getImage());
        template.setParams(provider.getParams());

        return template;
    }

    /**
     * Fills icon, amount, currency and source before title and description, then adds one view per
     * operation parameter, with this fragment passed twice.
     */
    private void bindPaymentData() {

        bindIcon();
        bindAmount();
        bindCurrency();
        setupStorage();

        bindTitleAndDescription();
        parametersLayout.addParameters(template.getParams(), this, this);

    }


    /**
     * Template and recent starts restore the operation's own source. A provider start gets the
     * application's default source.
     */
    private void setupStorage() {
        if (isTemplate || isRecent) {
            setupStorageFromSource();
        } else {
            moneySourceView.setStorage(BaseBankApplication.getDefaultSource());
        }
    }

    /**
     * A blank source id sets no storage. The user must then pick a source before isFormValid can
     * pass.
     */
    private void setupStorageFromSource() {
        if (StringUtils.isBlank(template.getSourceId())) {
            return;
        }

        MenuItem2 item = new MenuItem2(template.getSourceId(), template.getSourceType());
        moneySourceView.setStorage(item);
    }

    private void bindTitleAndDescription() {
        // The title falls back to the provider name when the operation has no name.
        titleView.setText(template.getName() != null ? template.getName() : template.getProviderName());

        String description = template.getDescription();

        // The category is used only when there is no description. For example, category "Mobile"
        // with a timestamp gives "Mobile\n<previous label>: <formatted date>". A present
        // description is shown unchanged, and if both are null the text is set to null.
        if (description == null && template.getCategoryName() != null) {
            description = template.getCategoryName();

            if (template.getTimestamp() != null) {
                description += "\n" + getString(AppResources.StringResources.payment_previous_favorite)
                        + ": " + DateFormatter.format(template.getTimestamp());
            }
        }

        descriptionView.setText(description);
    }

    private void bindCurrency() {
        if (template.getCurrency() != null) {
            amountEditText.setSelectedCurrency(template.getCurrency());
        }
    }

    private void bindAmount() {
        // The error watcher is attached before any saved amount is written into the field.
        amountEditText.addErrorWatcher();
        if (template.getAmount() != null) {
            amountEditText.setAmount(AmountFormatter.formatAmount(template.getAmount(), false, false));
        }
    }

    private void bindIcon() {
        // Embedded image bytes take priority over the image reference, which goes to the loader
        // only when no bytes are present.
        byte[] decodedString = template.getImageBinary();
        if (decodedString != null) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
            if (bitmap != null) {
                iconView.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bitmap));
            } else {
                // Bytes that fail to decode collapse the icon to zero size instead of showing an
                // empty frame.
                iconView.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }

        } else {
            imageLoader.load(iconView, template.getImage(), false);
        }
    }

    private void bindListeners() {
        // Losing focus on the amount hides the keyboard. The continue click and the done action
        // both lead to the same submit path.
        amountEditText.setOnFocusChangeListener(this::onAmountFocusChanged);
        continueButton.setOnClickListener(this::onContinueClick);

        // Each amount edit and each parameter change rechecks the form and updates the continue
        // button.
        amountEditText.addTextWatcher(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                updateContinueButton();
            }
        });
        amountEditText.setOnEditorActionListener(this::onEditorAction);
        parametersLayout.setOnValueChangeListener(new ParameterChangeListener());
    }

    private void onAmountFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            hideSoftKeyboard();
        }
    }

    private void onContinueClick(View view) {
        tryConfirmPayment();
    }

    private boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            tryConfirmPayment();
        }
        // Returning false leaves the editor action unconsumed, so the keyboard's default handling
        // still runs after the submit attempt.
        return false;
    }

    private void tryConfirmPayment() {
        // Requiring state 1 as well as a valid form drops taps and done actions while a request
        // holds the button at 2.
        if (isFormValid() && continueButton.getState() == 1) {
            continueButton.setButtonState(2);
            requestConfirmationStrategies();
        }
    }

    private void requestConfirmationStrategies() {

        // The request is built on every path, because it refreshes parameterValues and is carried
        // through to the check and confirmation steps.
        PaymentCheckRequest paymentCheckRequest = buildPaymentRequest();

        // An unchanged template sends TEMPLATE with the whole operation, and an unchanged recent
        // sends RECENT. Any change, or a provider start, sends PAYMENT with the built request and
        // its pid. For example, a template saved with source "A" and submitted with source "B"
        // goes as PAYMENT.
        GetConfirmationStrategiesRequest strategiesRequest = isTemplate && !isParametersChanged() ?
                new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TEMPLATE, template) :
                isRecent && !isParametersChanged() ?
                        new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.RECENT, template) :
                        new GetConfirmationStrategiesRequest
                                (GetConfirmationStrategiesRequest.ActionType.PAYMENT, paymentCheckRequest, paymentCheckRequest.getPid());

        executeConfirmationRequest(paymentCheckRequest, strategiesRequest);
    }

    private void executeConfirmationRequest(PaymentCheckRequest paymentCheckRequest, GetConfirmationStrategiesRequest strategiesRequest) {
        continueButton.setButtonState(2);
        subscriptions.add(WebService.getConfirmationStrategies(strategiesRequest)
                .subscribe(response -> onConfirmationStrategiesResponse(strategiesRequest, paymentCheckRequest, response), this::onConfirmationError));
    }

    private void onConfirmationStrategiesResponse(GetConfirmationStrategiesRequest request, PaymentCheckRequest paymentCheckRequest,
                                                  GetConfirmationStrategiesResponse response) {

        // The button returns from 2 to 1 or 0 before branching. requestPaymentCheck sets it back
        // to 2 once it actually sends, and while the strategy dialog is open the button stays
        // enabled.
        updateContinueButton();
        if (response.isSuccess()) {
            chooseConfirmationStrategy(response.confirmationStrategies, request.actionType, paymentCheckRequest);
        } else {
            navigationHelper.handle(response);
        }
    }

    private void onConfirmationError(Throwable error) {
        updateContinueButton();
        navigationHelper.handleThrowable(error);
    }


    private void chooseConfirmationStrategy
            (List<ConfirmationStrategy> toolTypes, ActionType actionType, PaymentCheckRequest request) {
        // Modules are matched to the returned strategies. No match checks with a null strategy,
        // and one match uses that module's operation type. More than one opens a dialog listing
        // every returned strategy, not only the matched ones.
        List<OperationConfirmationModule> handlers = ModuleLookup.findModules(toolTypes);
        if (handlers.isEmpty()) {
            requestPaymentCheck(null, actionType, request);
        } else if (handlers.size() == 1) {
            requestPaymentCheck(handlers.get(0).getOperationType(), actionType, request);
        } else {
            ConfirmTypeDialog dialog = ConfirmTypeDialog.newInstance(toolTypes);
            dialog.setListener(
                    (confirmationStrategy) -> onStrategySelected(actionType, request, confirmationStrategy));
            dialog.show(getFragmentManager(), confirmationTag);
        }
    }

    private void onStrategySelected(ActionType actionType, PaymentCheckRequest request,
                                    ConfirmationStrategy confirmationStrategy) {
        requestPaymentCheck(confirmationStrategy, actionType, request);
    }

    private void requestPaymentCheck(ConfirmationStrategy strategy, ActionType actionType, PaymentCheckRequest request) {
        // The flags start from how the form was opened but are cleared for PAYMENT. A template
        // whose parameters changed therefore reaches the confirmation screen as a fresh payment.
        boolean byTemplate = isTemplate;
        boolean byRecent = isRecent;
        Observable<PaymentCheckResponse> callback = null;
        // The strategy must be set first: the template and recent requests read it back from this
        // request.
        request.setConfirmationStrategy(strategy);
        switch (actionType) {
            case TEMPLATE:
                callback = requestTemplateCheck(request);
                break;
            case RECENT:
                callback = requestRecentCheck(request);
                break;
            case PAYMENT:
                byTemplate = false;
                byRecent = false;
                callback = WebService.checkPayment(request);
                break;
        }

        // The callback stays null for any action type the switch does not handle, and then no
        // request is sent.
        if (callback == null) {
            return;
        }
        continueButton.setButtonState(2);
        subscriptions.add(callback
                .subscribe(
                        createPaymentCheckCallback(request, byTemplate, byRecent),
                        new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                onError(throwable);
                            }

                            public void onError(Throwable e) {
                                // A reply that arrives after the fragment was detached is dropped,
                                // leaving navigation and the button untouched.
                                if (!isAdded()) {
                                    return;
                                }
                                navigationHelper.handleThrowable(e);
                                // The button is set back to 1 after an error so the user can
                                // submit again.
                                continueButton.setButtonState(1);
                            }
                        }));
    }

    private Action1<PaymentCheckResponse> createPaymentCheckCallback(PaymentCheckRequest request, boolean byTemplate, boolean byRecent) {
        return new Action1<PaymentCheckResponse>() {
            @Override
            public void call(PaymentCheckResponse paymentCheckResponse) {
                onResponse(paymentCheckResponse);
            }

            public void onResponse(PaymentCheckResponse response) {
                if (!isAdded()) {
                    return;
                }
                if (response.isSuccess()) {
                    showPaymentConfirmation(request, response, byTemplate, byRecent);
                } else {
                    // Result code 124 adds the no-active-scratch-card message. Any other failure
                    // passes null as the error text.
                    String error = response.getResult() == 124
                            ? getString(AppResources.StringResources.error_no_active_scratch_card) : null;
                    navigationHelper.showResult(response, getResources().getString(AppResources.StringResources.payments), error);
                }
                // Both success and failure end with the button set back to 1.
                continueButton.setButtonState(1);
            }
        };
    }

    private PaymentCheckRequest buildPaymentRequest() {

        PaymentCheckRequest paymentCheckRequest = new PaymentCheckRequest();
        paymentCheckRequest.setAmountMoney(amountEditText.getMoney());
        paymentCheckRequest.setPid(template.getPid());
        // The source type comes from the selected entry's payload and the source id from its
        // title. The form check before submit ensures a source is selected.
        paymentCheckRequest.setSourceType(moneySourceView.getSource().getPayload());
        paymentCheckRequest.setSourceId(moneySourceView.getSource().getTitle());
        Map<String, String> parameters = new HashMap<>();

        parameterValues = new HashMap<>();
        // Edited values go into the request, while display values go to parameterValues for the
        // confirmation screen. If two views share a parameter id, the later one wins in both maps.
        for (ParameterView parameterView : parametersLayout.getParametersViews()) {
            parameters.put(parameterView.getParameter().getId(), parameterView.getEditedValue());
            parameterValues.put(parameterView.getParameter().getId(), parameterView.getUserRepresentationValue());
        }
        paymentCheckRequest.setParams(parameters);

        return paymentCheckRequest;

    }

    /**
     * Only the operation uid, the current amount and the strategy are sent. Edited amounts can
     * therefore stay on the template path, which is why isParametersChanged does not compare the
     * amount.
     */
    private Observable<PaymentCheckResponse> requestTemplateCheck(PaymentCheckRequest request) {
        return WebService.checkTemplate(
                new TemplatesCheckRequest
                        (template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy()));
    }

    private Observable<PaymentCheckResponse> requestRecentCheck(PaymentCheckRequest request) {
        return WebService.checkRecent(
                new TemplatesCheckRequest(template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy())
        );
    }


    private boolean isParametersChanged() {
        // A missing selected source, or one other than the operation's own, counts as a change.
        if (moneySourceView.getSource() == null || !moneySourceView.getSource().getTitle().equals(template.getSourceId())) {
            return true;
        }
        // A parameter with no saved value never counts as changed. Saved "123" edited to "124"
        // does count and forces a plain payment.
        for (ParameterView parameterView : parametersLayout.getParametersViews()) {
            String value = parameterView.getParameter().getValue();
            if (value != null && !value.equals(parameterView.getEditedValue())) {
                return true;
            }
        }
        return false;
    }


    /**
     * @return true if Parameters are OK
     */
    private boolean areParametersValid() {
        boolean result = true;
        for (ParameterView parameterView : parametersLayout.getParametersViews()) {
            // The non-short-circuit &= calls isValid on every view even after one fails, and an
            // empty list stays valid.
            result &= parameterView.isValid();
        }
        return result;
    }

    private boolean isAmountValid() {
        return amountEditText.hasPositiveAmount();
    }

    private void updateContinueButton() {
        if (isFormValid()) {
            continueButton.setButtonState(1);
        } else {
            continueButton.setButtonState(0);
        }
    }

    private boolean isFormValid() {
        // Needs valid parameters, a selected source and a positive amount. This check alone drives
        // button states 1 and 0.
        return areParametersValid() && moneySourceView.getSource() != null
                && isAmountValid();
    }

    private void showPaymentConfirmation(PaymentCheckRequest request, PaymentCheckResponse
            response, boolean byTemplate, boolean byRecent) {
        // The confirmation screen is added on top and put on the back stack, so back returns to
        // this form. commitAllowingStateLoss keeps the commit from throwing if it runs after state
        // was saved.
        hideSoftKeyboard();
        PaymentConfirmFragment paymentConfirmFragment = PaymentConfirmFragment.newInstance(
                response, request, template, parameterValues, moneySourceView.getSource(), byTemplate, byRecent);
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.add(AppResources.IdResources.content, paymentConfirmFragment);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels in-flight requests so their callbacks do not run against a destroyed fragment.
        subscriptions.unsubscribe();
    }

    /**
     * Rechecks the form whenever any parameter view reports a new value.
     */
    public class ParameterChangeListener implements ParameterView.ValueChangeListener {

        @Override
        public void onValueChanged(ParameterView parameterView) {
            updateContinueButton();
        }
    }

}

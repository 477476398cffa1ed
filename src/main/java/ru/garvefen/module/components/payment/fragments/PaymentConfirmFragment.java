/*
 * Shows a payment that the server has already checked, and executes it after the user confirms.
 * newInstance puts the check request and response, the operation, the user's values, the source
 * entry and two mode flags into the arguments. onCreateView reads them, and onViewCreated fills
 * the header, parameter rows, amounts, source and confirmation view. A tap on continue, or the
 * action of the confirmation view, runs checkAndPay. That sends the payment to one of three
 * execute endpoints, chosen by the flags. The result leads to a result screen or to
 * navigationHelper, and the button state keeps the payment from being sent a second time while a
 * request is running.
 */
package ru.garvefen.module.components.payment.fragments;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.DynamicParameter;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.request.PaymentCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.PaymentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.PaymentCheckResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.module.components.AppResources;

public class PaymentConfirmFragment extends BaseFragment {
    private ImageView icon;
    private TextView titleView;
    private TextView descriptionView;
    private MoneySourceView moneySourceView;
    private ViewGroup paramsGroup;
    private TextView amountView;
    private TextView feeView;
    private ViewGroup feeGroup;
    private ViewGroup totalGroup;
    private TextView totalView;
    private OpConfirmationLayout confirmationView;
    private ContinueButton continueButton;

    private PaymentCheckRequest request;
    private PaymentCheckResponse response;
    private PaymentOperation template;
    /**
     * Maps a parameter id to the value shown; addParams looks values up by each
     * ParameterDescriptor id.
     */
    private HashMap<String, String> userParams;

    /**
     * Together with isRecent, this picks the execute endpoint; isRecent is checked first, so it
     * wins when both are set.
     */
    private boolean isTemplate;
    private boolean isRecent;
    private boolean confirmationRequired;
    /**
     * Set only when confirmation is required, and otherwise left null; it is read only on the
     * confirmation path.
     */
    private ConfirmationRequest confirmRequest;

    private ImageLoader imageLoader = ImageLoaderFactory.create();

    /**
     * All inputs go into the argument Bundle, so they survive recreation of the fragment. Each key
     * must match its read: most are read in onCreateView, and "source" in setupSource.
     */
    public static PaymentConfirmFragment newInstance(PaymentCheckResponse response,
                                                     PaymentCheckRequest request,
                                                     PaymentOperation template,
                                                     HashMap<String, String> userParams,
                                                     MenuEntry accountEntry,
                                                     boolean isTemplate,
                                                     boolean isRecent) {
        PaymentConfirmFragment fragment = new PaymentConfirmFragment();
        Bundle args = new Bundle();
        args.putSerializable("response", response);
        args.putSerializable("request", request);
        args.putSerializable("template", template);
        args.putSerializable("user_representation_params_value", userParams);
        args.putSerializable("source", accountEntry);
        // The flags are stored boxed through putSerializable; getBoolean reads them back because
        // the stored value is a Boolean.
        args.putSerializable("isTemplate", isTemplate);
        args.putSerializable("isRecent", isRecent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = LayoutInflater.from(getActivity()).inflate(AppResources.LayoutResources.payment_confirm_layout, null);

        icon = (ImageView) root.findViewById(AppResources.IdResources.icon);
        titleView = (TextView) root.findViewById(AppResources.IdResources.title);
        descriptionView = (TextView) root.findViewById(AppResources.IdResources.description);
        moneySourceView = (MoneySourceView) root.findViewById(AppResources.IdResources.money_source);
        paramsGroup = (ViewGroup) root.findViewById(AppResources.IdResources.params_group);
        amountView = (TextView) root.findViewById(AppResources.IdResources.text_amount);
        feeView = (TextView) root.findViewById(AppResources.IdResources.text_fee);
        feeGroup = (ViewGroup) root.findViewById(AppResources.IdResources.view_fee);
        totalGroup = (ViewGroup) root.findViewById(AppResources.IdResources.view_amount_total);
        totalView = (TextView) root.findViewById(AppResources.IdResources.text_amount_total);
        confirmationView = (OpConfirmationLayout) root.findViewById(AppResources.IdResources.confirmation_view);
        continueButton = (ContinueButton) root.findViewById(AppResources.IdResources.confirm_button);

        request = (PaymentCheckRequest) getArguments().getSerializable("request");
        response = (PaymentCheckResponse) getArguments().getSerializable("response");
        template = (PaymentOperation) getArguments().getSerializable("template");
        userParams = (HashMap<String, String>) getArguments().getSerializable("user_representation_params_value");

        // Read once from the check response; it decides whether the confirmation view is used and
        // whether confirmVal goes into any execute request.
        confirmationRequired = response.isConfirmationRequired();

        if (confirmationRequired) {
            confirmRequest = response.getConfirmReq();
        }

        Bundle arguments = getArguments();
        isTemplate = arguments.getBoolean("isTemplate", false);
        isRecent = arguments.getBoolean("isRecent", false);

        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The title belongs to this screen only while it is shown; onPause sets the payments title
        // back.
        getActivity().setTitle(AppResources.StringResources.payment_confirm_layout);
        setupViews();
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().setTitle(AppResources.StringResources.payments);
    }

    /**
     * addParams runs before addDynamicParams, and addParamRow always appends, so static rows come
     * before the dynamic ones.
     */
    private void setupViews() {
        loadImage();

        addParams();
        addDynamicParams();

        bindHeader();
        showAmounts();
        setupSource();

        setupConfirmation();

        continueButton.setOnClickListener(new ConfirmClickListener());
    }

    private void bindHeader() {
        // When the operation has no name the provider name is shown, and when it has no
        // description the category name is shown.
        titleView.setText(template.getName() != null ? template.getName() : template.getProviderName());
        descriptionView.setText(template.getDescription() != null ? template.getDescription() : template.getCategoryName());
    }

    private void setupConfirmation() {
        // With confirmation, the view calls checkAndPay on its action and updateButtonState when
        // its state changes, so the button only enables once isConfirmed holds. Without
        // confirmation the button starts in state 1, which checkAndPay accepts.
        if (confirmationRequired) {
            confirmationView.showOperation(confirmRequest, response.getTransRef(), this);
            confirmationView.setActions(
                    this::checkAndPay,
                    this::updateButtonState);
        } else {
            continueButton.setButtonState(1);
        }
    }

    private void updateButtonState() {
        continueButton.setButtonState(confirmationView.isConfirmed()
                ? 1
                : 0);
    }

    private void showAmounts() {
        // The fee is formatted in the response currency, while the amount and the total carry the
        // request's own currency. The total adds the fee to the amount, so 100.00 with a fee of
        // 2.50 shows 102.50. The total row is hidden when the two currency codes differ, because
        // the sum would mix currencies.
        BigDecimal fee = response.getFee();

        amountView.setText(AmountFormatter.formatCurrencyAmount(getActivity(),
                request.getAmountMoney(),
                AppResources.StyleResources.param_value,
                AppResources.StyleResources.payments_param_currency_value));
        feeView.setText(AmountFormatter.formatCurrencyAmount(getActivity(),
                fee,
                response.getCurrency(),
                AppResources.StyleResources.param_value,
                AppResources.StyleResources.payments_param_currency_value));
        totalView.setText(AmountFormatter.formatCurrencyAmount(getActivity(),
                request.getAmountMoney().add(fee),
                AppResources.StyleResources.param_value,
                AppResources.StyleResources.payments_param_currency_value));
        if (!request.getAmountMoney().getCurrencyCode().equals(response.getCurrency())) {
            totalGroup.setVisibility(View.GONE);
        }
    }

    private void loadImage() {
        byte[] imageArray;
        // Image bytes in the operation come first. Bytes that BitmapFactory cannot decode shrink
        // the icon to 0×0, and when there are no bytes the image loader fetches
        // template.getImage().
        if ((imageArray = template.getImageBinary()) != null) {
            Bitmap bmp = BitmapFactory.decodeByteArray(imageArray, 0, imageArray.length);

            if (bmp != null) {
                icon.setImageDrawable(new BitmapDrawable(Resources.getSystem(), bmp));
            } else {
                icon.setLayoutParams(new RelativeLayout.LayoutParams(0, 0));
            }
        } else {
            imageLoader.load(icon, template.getImage(), false);
        }
    }

    private void setupSource() {
        MenuEntry source = (MenuEntry) getArguments().getSerializable("source");
        moneySourceView.setSource(source);
    }

    private void addParams() {
        List<ParameterDescriptor> params = template.getParams();

        if (params != null) {
            for (ParameterDescriptor param : params) {
                // Each parameter of the operation becomes one row, with its value taken from
                // userParams by id; an id missing from the map gives a null value.
                addParamRow(param.getName(), userParams.get(param.getId()));
            }
        }
    }

    private void addDynamicParams() {
        if (response.getDynamicParameters() != null) {
            for (DynamicParameter param : response.getDynamicParameters()) {
                // Only visible dynamic parameters get a row, but buildDynamicParams still sends
                // every one of them for execution.
                if (param.isVisible()) {
                    addParamRow(param.getLabel(), param.getValue());
                }
            }
        }
    }

    private void addParamRow(String name, String value) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View paramRow = inflater.inflate(AppResources.LayoutResources.parameter_confirm, null);
        TextView paramName = (TextView) paramRow.findViewById(AppResources.IdResources.param_name);
        TextView paramValue = (TextView) paramRow.findViewById(AppResources.IdResources.param_value);
        paramName.setText(name);
        paramValue.setText(value);
        paramsGroup.addView(paramRow, paramsGroup.getChildCount());
    }

    private void onPaymentSuccess(CommonExecuteResponse response) {
        // Cached data for the paying source is invalidated so later reads fetch it again. This
        // fragment is then popped before the result screen opens with the recent operation id and
        // the fee.
        CacheHelpers.CacheLoader.invalidateByType(request.getSourceId(), request.getSourceType());
        ResultActivity.ResultParams resultParams = new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getString(AppResources.StringResources.payments))
                .setMessage(getString(AppResources.StringResources.payment_success))
                .setDescription(formatAuthId(response.getAuthid()))
                .build();

        getFragmentManager().popBackStack();
        ResultActivity.startWithAmount(getContext(), resultParams, response.getRecentOpId(), response.getFee());
    }

    private void onPaymentFailure(CommonExecuteResponse response) {
        ResultActivity.ResultParams resultParams = new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getString(AppResources.StringResources.payments))
                .setMessage(getString(AppResources.StringResources.payment_failed))
                .setDescription(response.getDescription())
                .build();

        // The failure screen shows the server's description, which onExecuteResult has already
        // checked is not blank.
        getFragmentManager().popBackStack();
        ResultActivity.start(getContext(), resultParams);
    }

    private String formatAuthId(String authid) {
        // Returns an empty string when there is no auth id, so the result description stays blank
        // instead of showing the format text.
        if (authid != null && !authid.isEmpty()) {
            return String.format(getString(AppResources.StringResources.authid_is), authid);
        }
        return "";

    }

    private void executePayment() {
        Observable<CommonExecuteResponse> resultStream;

        // isRecent is checked before isTemplate; when neither is set, the request is built from
        // the original check request with its params, source and dynamic parameters.
        if (isRecent) {
            resultStream = WebService.executeRecent(buildRecentRequest());
        } else if (isTemplate) {
            resultStream = WebService.executeTemplate(buildRecentTemplateRequest());
        } else {
            resultStream = WebService.executePayment(buildPaymentRequest());
        }

        resultStream.subscribe(this::onExecuteResult, this::onExecuteError);
    }

    private void onExecuteResult(CommonExecuteResponse response) {
        // The reply may come after the fragment has been removed, and then none of its views or
        // managers are touched.
        if (!isAdded()) {
            return;
        }

        // The button goes back to state 1 so checkAndPay can run again, for example after a
        // confirmation error.
        continueButton.setButtonState(1);
        Answers.getInstance().logCustom(new CustomEvent("Executed payment").
                putCustomAttribute("Success", String.valueOf(response.isSuccess())));

        if (response.isSuccess()) {
            onPaymentSuccess(response);
        } else if (response.getResult() == 109) {
            navigationHelper.handle(response, StringUtils.getStringOrNull(getContext(), confirmationView.getErrorMessage()));
        } else if (response.getResult() == 111) {
            navigationHelper.handle(response, getString(AppResources.StringResources.error_many_confirmation_attempts));
        } else if (response.getResult() == 124) {
            navigationHelper.handle(response, getString(AppResources.StringResources.error_no_active_scratch_card));
        } else if (StringUtils.isNotBlank(response.getDescription())) {
            onPaymentFailure(response);
        } else {
            navigationHelper.handle(response);
        }
    }

    private void onExecuteError(Throwable error) {
        // Same check as onExecuteResult: an error that arrives after the fragment is removed is
        // ignored.
        if (!isAdded()) {
            return;
        }

        continueButton.setButtonState(1);
        navigationHelper.handleThrowable(error);
    }

    @NonNull
    private PaymentExecuteRequest buildPaymentRequest() {
        PaymentExecuteRequest executeRequest = new PaymentExecuteRequest();
        executeRequest.setPid(request.getPid());
        executeRequest.setAmountMoney(request.getAmountMoney());
        executeRequest.setSourceId(request.getSourceId());
        executeRequest.setSourceType(request.getSourceType());
        executeRequest.setParams(request.getParams());
        executeRequest.setDynamicParameters(buildDynamicParams());
        executeRequest.setTransRef(response.getTransRef());
        if (confirmationRequired) {
            // The confirmation value is sent only when the check asked for it, so otherwise it
            // stays unset.
            executeRequest.setConfirmVal(confirmationView.getConfirmVal());
        }
        return executeRequest;
    }

    private Map<String, String> buildDynamicParams() {
        // Returns null when the response has no dynamic parameters. Each parameter is keyed by id,
        // so when an id repeats, the last value wins.
        if (response.getDynamicParameters() == null) {
            return null;
        }
        Map<String, String> dynamicParams = new HashMap<>();

        for (DynamicParameter parameter : response.getDynamicParameters()) {
            dynamicParams.put(parameter.getId(), parameter.getValue());
        }

        return dynamicParams;
    }

    @NonNull
    private RecentExecuteRequest buildRecentRequest() {
        RecentExecuteRequest executeRequest = new RecentExecuteRequest();
        executeRequest.setUid(template.getUid());
        executeRequest.setAmountMoney(request.getAmountMoney());
        executeRequest.setTransRef(response.getTransRef());
        if (confirmationRequired) {
            executeRequest.setConfirmVal(confirmationView.getConfirmVal());
        }
        executeRequest.setDynamicParameters(buildDynamicParams());
        return executeRequest;
    }

    @NonNull
    private RecentExecuteRequest buildRecentTemplateRequest() {
        RecentExecuteRequest executeRequest = new RecentExecuteRequest();
        executeRequest.setUid(template.getUid());
        executeRequest.setAmountMoney(request.getAmountMoney());
        executeRequest.setTransRef(response.getTransRef());
        if (confirmationRequired) {
            executeRequest.setConfirmVal(confirmationView.getConfirmVal());
        }
        executeRequest.setDynamicParameters(buildDynamicParams());
        return executeRequest;
    }

    private class ConfirmClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            checkAndPay();
        }
    }

    /**
     * Returns quietly while a required confirmation is missing. Otherwise it only proceeds in
     * button state 1, and switches to state 2 before executing, so further taps or confirmation
     * actions do nothing until a result handler sets state 1 again.
     */
    private void checkAndPay() {
        Log.d("PaymentsConfirm", "checkAndDoPayment");
        if (confirmationRequired && !confirmationView.isConfirmed()) {
            return;
        }

        if (continueButton.getState() == 1) {
            continueButton.setButtonState(2);
            executePayment();
        }
    }

}

/*
 * Shows the confirmation screen for a transfer that has already been checked. It reads the check
 * request and response from the launching Intent, shows the amount, fee, total and parameter rows,
 * and sends the execute call when the user confirms. Control runs from onCreate to initContent,
 * and each confirm goes through tryConfirm to executeTransfer, which picks the template, recent,
 * repayment or plain transfer endpoint. If the server returns result 108, the screen stores
 * transRef and switches into confirmation mode, and the next confirm completes that operation
 * instead. The confirm button's states 0, 1 and 2 stop repeated sends, and a success or a
 * described failure opens ResultActivity and closes this screen.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.activity.ResultPresenter;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.Subsidiary;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.OperationCompleteRequest;
import ru.garvefen.mobilebanksdk.dto.request.RecentExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferExecuteRequest;
import ru.garvefen.mobilebanksdk.dto.response.OperationCompleteResponse;
import ru.garvefen.mobilebanksdk.dto.response.SubsidiariesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonExecuteResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public abstract class TransferCommonConfirmActivity extends NavigationDrawerActivity {
    @BindView(R.id.text_amount)             TextView amount;
    @BindView(R.id.text_fee)                TextView feeValue;
    @BindView(R.id.view_fee)                ViewGroup feeGroup;
    @BindView(R.id.text_amount_total)       TextView totalValue;
    @BindView(R.id.view_amount_total)       ViewGroup totalGroup;
    @BindView(R.id.confirmation_view)       OpConfirmationLayout confirmationLayout;
    @BindView(R.id.params_group)            ViewGroup paramsGroup;
    @BindView(R.id.icon) protected ImageView typeIcon;
    @BindView(R.id.confirm_button)          ContinueButton confirmButton;
    /**
     * Must be present when isTemplate or isRecent is set, because those execute requests take its
     * uid.
     */
    protected TransferOperation template;
    protected boolean isTemplate;
    protected boolean isRecent;
    protected TransferCheckRequest checkRequest;
    protected CommonCheckResponse checkResponse;
    protected List<TransferTemplate.TransferField> paramItems;
    /**
     * Starts from the check response and is switched on later if an execute call returns result
     * 108.
     */
    private boolean confirmationRequired;
    private ConfirmationRequest confirmReq;
    /**
     * Stays null until an execute response returns 108. Once it is set, every later confirm calls
     * completeTransfer with it instead of executing again.
     */
    protected String transRef;

    public abstract int getLayoutRes();

    protected abstract int getConfirmIconRes();

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutRes());
        // The subclass supplies both the layout and the icon, and that layout must contain every
        // bound id.
        typeIcon.setImageResource(getConfirmIconRes());

        Intent i = getIntent();
        checkRequest = (TransferCheckRequest) i.getSerializableExtra("request");
        checkResponse = (CommonCheckResponse) i.getSerializableExtra("response");
        template = (TransferOperation) i.getSerializableExtra("template");
        isTemplate = i.getBooleanExtra("isTemplate", false);
        isRecent = i.getBooleanExtra("IS_RECENT", false);

        // && binds tighter than ||, so the template check applies only in template or recent mode.
        // For example, isRecent true with template null closes the screen, while both flags false
        // with template null continues.
        if (checkRequest == null || checkResponse == null || (isRecent || isTemplate == true) && template == null) {
            finish();
            return;
        }

        // confirmReq is read only when confirmation is required and otherwise stays null until a
        // 108 response.
        confirmationRequired = checkResponse.isConfirmationRequired();
        if (confirmationRequired) {
            confirmReq = checkResponse.getConfirmReq();
        }

        initContent();

        // Runs after initContent so the button state reflects the confirmation layout as set up
        // there.
        updateConfirmButton();
    }

    /**
     * Inflates one row per map entry and inserts each row at index 0. Rows therefore end up in
     * reverse of the map's iteration order, ahead of any children already in paramsGroup. The
     * "subsidiary" entry gets a fixed label, and its value is filled in asynchronously.
     */
    protected void showParams(Map<String, String> params) {
        for (Map.Entry<String, String> entry : params.entrySet()) {
            final View paramLayout = LayoutInflater.from(this).inflate(R.layout.parameter_confirm, null);
            final TextView paramName = (TextView) paramLayout.findViewById(R.id.param_name);
            final TextView paramValue = (TextView) paramLayout.findViewById(R.id.param_value);

            if (entry.getKey().equals("subsidiary")) {
                loadSubsidiaryName(entry, paramLayout, paramName, paramValue);
            } else {
                paramName.setText(entry.getKey());
                paramValue.setText(entry.getValue());
            }

            paramsGroup.addView(paramLayout, 0);
        }
    }

    /**
     * Shows the row's loader while the subsidiaries list is fetched, then writes the name whose
     * code equals the entry's value. If the list is empty or no code matches, the value text stays
     * empty. Both the result and the error path hide the loader, and failures are passed to
     * apiClient.
     */
    private void loadSubsidiaryName(final Map.Entry<String, String> entry, final View paramLayout, final TextView paramName, final TextView paramValue) {
        paramName.setText(R.string.filial);
        final View loader = paramLayout.findViewById(R.id.loader);
        loader.setVisibility(View.VISIBLE);
        WebService.getSubsidiaries().subscribe(new Action1() {
            @Override
            public void call(Object value) {
                onResult((SubsidiariesResponse) value);
            }

            public void onResult(SubsidiariesResponse subsidiariesResponse) {
                loader.setVisibility(View.GONE);
                if (subsidiariesResponse.isSuccess()) {
                    List<Subsidiary> list = subsidiariesResponse.getSubsidiaries();
                    if (!list.isEmpty()) {
                        for (Subsidiary subsidiary : list) {
                            // If several subsidiaries share the code, the last match's name is the
                            // one shown.
                            if (subsidiary.getCode().equals(entry.getValue())) {
                                paramValue.setText(subsidiary.getName());
                            }
                        }
                    }
                } else {
                    apiClient.handle(subsidiariesResponse);
                }
            }
        }, new Action1() {
            @Override
            public void call(Object value) {
                onError((Throwable) value);
            }

            public void onError(Throwable throwable) {
                loader.setVisibility(View.GONE);
                apiClient.handleThrowable(throwable);
            }
        });
    }

    /**
     * State 1 is the only state tryConfirm accepts. It is set when no confirmation is needed or
     * the layout reports it is confirmed, and state 0 is set otherwise.
     */
    protected void updateConfirmButton() {
        if (confirmationRequired == false || confirmationLayout.isConfirmed()) {
            confirmButton.setButtonState(1);
        } else {
            confirmButton.setButtonState(0);
        }
    }

    private void initContent() {
        fillAmounts();
        setupConfirmation();
        showParams(checkRequest.getParams());

        // A button tap and the confirmation layout's first action both end in tryConfirm.
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View view) {
        tryConfirm();
    }

    /**
     * The total is amount plus fee added as numbers, whatever the fee's currency. The total row is
     * hidden when the fee currency differs from the amount's: an amount of 100 USD with a fee of 2
     * USD shows a total of 102, but the same fee in another currency hides the total.
     */
    private void fillAmounts() {
        BigDecimal fee = checkResponse.getFee();

        amount.setText(AmountFormatter.formatCurrencyAmount(this, checkRequest.getAmountMoney(), R.style.transfers_param_value, R.style.transfers_param_currency_value));

        feeValue.setText(AmountFormatter.formatCurrencyAmount(this, fee, checkResponse.getCurrency(), R.style.transfers_param_value, R.style.transfers_param_currency_value));

        totalValue.setText(AmountFormatter.formatCurrencyAmount(this, checkRequest.getAmountMoney().add(fee), R.style.transfers_param_value, R.style.transfers_param_currency_value));

        if (!checkRequest.getAmountMoney().getCurrencyCode().equals(checkResponse.getCurrency())) {
            totalGroup.setVisibility(View.GONE);
        }
    }

    /**
     * Does nothing unless confirmation is required. It shows the confirmation UI for the check's
     * transRef and wires two callbacks: the first sends the operation through tryConfirm and the
     * second refreshes the button state. It runs again after a 108 response, using the confirmReq
     * that response returned.
     */
    private void setupConfirmation(){
        if (confirmationRequired) {
            confirmationLayout.showOperation(confirmReq, checkResponse.getTransRef(), this);
            confirmationLayout.setActions(new VoidAction() {
                @Override
                public void action() {
                    tryConfirm();
                }
            }, new VoidAction() {
                @Override
                public void action() {
                    updateConfirmButton();
                }
            });
        }
    }

    /**
     * Sends only when confirmation is satisfied and the button is in state 1. Switching to state 2
     * first means further taps or layout actions are ignored until a response sets the state
     * again.
     */
    private void tryConfirm() {
        if (!confirmationRequired || confirmationLayout.isConfirmed()) {
            if (confirmButton.getState() == 1) {
                confirmButton.setButtonState(2);
                executeTransfer();
            }
        }
    }

    /**
     * Template mode takes precedence over recent mode, and recent mode over the plain request,
     * when both flags are set.
     */
    private void executeTransfer() {
        if (transRef != null) {
            executeOperationComplete();
            return;
        }

        Observable<CommonExecuteResponse> resultCall;
        if (isTemplate) {
            resultCall = WebService.executeTemplate(buildTemplateExecuteRequest());
        } else if (isRecent) {
            resultCall = WebService.executeRecent(buildRecentExecuteRequest());
        } else {
            TransferExecuteRequest request = buildExecuteRequest();
            // Subclasses choose the endpoint through getOperationType. A return of 2 selects
            // executeRepayment, and any other value selects executeTransfer.
            if(getOperationType() == 2) {
                resultCall = WebService.executeRepayment(request);
            } else {
                resultCall = WebService.executeTransfer(request);
            }
        }

        resultCall.subscribe(new Action1() {
            @Override
            public void call(Object value) {
                onResult((CommonExecuteResponse) value);
            }

            public void onResult(CommonExecuteResponse commonExecuteResponse) {
                // State 0 is set first. Each failure then sets state 1 so the user can retry,
                // while a success leaves state 0 as the screen closes.
                confirmButton.setButtonState(0);
                Answers.getInstance().logCustom(new CustomEvent("Executed transfer")
                        .putCustomAttribute("Success", Boolean.valueOf(commonExecuteResponse.isSuccess()).toString()));

                if (commonExecuteResponse.isSuccess()) {
                    onOperationSuccess(commonExecuteResponse);
                } else {
                    confirmButton.setButtonState(1);
                    // Result 108 turns on confirmation with the returned request and keeps the
                    // returned transRef, so the next confirm goes to executeOperationComplete.
                    // Results 109, 111 and 124 are passed to apiClient with a specific message.
                    if (commonExecuteResponse.getResult() == 108) {
                        confirmReq = commonExecuteResponse.getConfirmReq();
                        confirmationRequired = true;
                        setupConfirmation();
                        updateConfirmButton();
                        transRef = commonExecuteResponse.getTransRef();
                    } else if (commonExecuteResponse.getResult() == 109) {
                        // The message comes from the confirmation layout's error resource and may
                        // resolve to null through getStringOrNull.
                        apiClient.handle(commonExecuteResponse, StringUtils.getStringOrNull(TransferCommonConfirmActivity.this, confirmationLayout.getErrorMessage()));
                    } else if (commonExecuteResponse.getResult() == 111) {
                        apiClient.handle(commonExecuteResponse, getString(R.string.error_many_confirmation_attempts));
                    } else if (commonExecuteResponse.getResult() == 124) {
                        apiClient.handle(commonExecuteResponse, getString(R.string.error_no_active_scratch_card));
                    } else if (StringUtils.isNotBlank(commonExecuteResponse.getDescription())) {
                        // Any other failure that carries a description opens the result screen
                        // with that description and closes this one.
                        showDescriptionResult(commonExecuteResponse);
                    } else {
                        apiClient.handle(commonExecuteResponse);
                    }
                }

            }
        }, new Action1() {
            @Override
            public void call(Object value) {
                onError((Throwable) value);
            }

            public void onError(Throwable throwable) {
                // A network or stream error re-enables the button so the send can be retried.
                confirmButton.setButtonState(1);
                apiClient.handleThrowable(throwable);
            }
        });
    }

    /**
     * Completes the operation held in transRef with the current confirmation value. Unlike
     * executeTransfer, it checks no specific result codes, and both its result and error paths set
     * state 1.
     */
    private void executeOperationComplete() {
        WebService.completeTransfer(buildOperationCompleteRequest()).subscribe(new Action1() {
            @Override
            public void call(Object value) {
                onResult((OperationCompleteResponse) value);
            }

            public void onResult(OperationCompleteResponse response) {
                confirmButton.setButtonState(1);
                if (response.isSuccess()) {
                    onOperationSuccess(response);
                } else {
                    if (response.getDescription() != null && !response.getDescription().isEmpty()) {
                        showDescriptionResult(response);
                    } else {
                        apiClient.handle(response);
                    }
                }
            }
        }, new Action1() {
            @Override
            public void call(Object value) {
                onError((Throwable) value);
            }

            public void onError(Throwable throwable) {
                apiClient.handleThrowable(throwable);
                confirmButton.setButtonState(1);
            }
        });
    }

    @NonNull
    private TransferExecuteRequest buildExecuteRequest() {
        TransferExecuteRequest request = new TransferExecuteRequest();
        request.setAmountMoney(checkRequest.getAmountMoney());
        request.setSourceId(checkRequest.getSourceId());
        request.setSourceType(checkRequest.getSourceType());
        request.setTargetId(checkRequest.getTargetId());
        request.setTargetType(checkRequest.getTargetType());
        request.setTransRef(checkResponse.getTransRef());
        // When the check request has no full name, the execute request keeps its default.
        if(checkRequest.getFullName() != null)
            request.setFullName(checkRequest.getFullName());
        request.setParams(checkRequest.getParams());
        request.setFlags(checkRequest.getFlags());
        if (confirmationRequired) {
            request.setConfirmVal(confirmationLayout.getConfirmVal());
        }
        request.setOperationSubtype((OperationSubtype) getIntent().getSerializableExtra("operation_subtype"));
        return request;
    }

    @NonNull
    private RecentExecuteRequest buildRecentExecuteRequest() {
        RecentExecuteRequest request = new RecentExecuteRequest();
        request.setUid(template.getUid());
        request.setAmountMoney(checkRequest.getAmountMoney());
        request.setTransRef(checkResponse.getTransRef());

        if (confirmationRequired) {
            request.setConfirmVal(confirmationLayout.getConfirmVal());
        }
        return request;
    }

    @NonNull
    private RecentExecuteRequest buildTemplateExecuteRequest() {
        RecentExecuteRequest request = new RecentExecuteRequest();
        request.setUid(template.getUid());
        request.setAmountMoney(checkRequest.getAmountMoney());
        request.setTransRef(checkResponse.getTransRef());

        if (confirmationRequired) {
            request.setConfirmVal(confirmationLayout.getConfirmVal());
        }
        return request;
    }

    /**
     * confirmVal stays unset when no confirmation is required.
     */
    private OperationCompleteRequest buildOperationCompleteRequest() {
        OperationCompleteRequest request = new OperationCompleteRequest();
        request.transRef = transRef;
        if (confirmationRequired) {
            request.confirmVal = confirmationLayout.getConfirmVal();
        }
        return request;
    }

    /**
     * Returns an empty string for a null or empty id, so the success description is blank instead
     * of a format with no id.
     */
    private String formatAuthId(String authId) {
        String text = "";
        if (authId != null && !authId.isEmpty()) {
            text = String.format(getString(R.string.authid_is), authId);
        }
        return text;
    }

    private void onOperationSuccess(OperationCompleteResponse response) {

        // Invalidates cached data for the source and the target, each keyed by its id and type,
        // before the result screen opens.
        CacheHelpers.CacheLoader.invalidateByType(checkRequest.getSourceId(), checkRequest.getSourceType());
        CacheHelpers.CacheLoader.invalidateByType(checkRequest.getTargetId(), checkRequest.getTargetType());

        ResultActivity.ResultParams resultParams = new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getString(R.string.transfers))
                .setMessage(getString(R.string.transfer_success))
                .setDescription(formatAuthId(response.getAuthid()))
                .build();

        ResultPresenter.BindCardData bindCardData = null;
        // Card-binding data is passed only when the check request has secure params, and it takes
        // their "cardNumber" entry.
        if (checkRequest.getSecureParams() != null)
            bindCardData = new ResultPresenter.BindCardData(response.getTransRef(), (String) checkRequest.getSecureParams().get("cardNumber"));
        ResultActivity.startWithPresenterData(this, resultParams, response.getRecentOpId(), checkResponse.getFee(), bindCardData);
        // The result screen replaces this one, so the back button does not return to a
        // confirmation that has already been sent.
        finish();
    }

    /**
     * Opens the failure result with the server's description and closes this screen, so the
     * operation cannot be sent again from here.
     */
    private void showDescriptionResult(OperationCompleteResponse response) {
        ResultActivity.start(this, new ResultActivity.ResultParams.ResultParamsBuilder()
                .setTitle(getString(R.string.transfers))
                .setMessage(getString(R.string.transfer_failed))
                .setDescription(response.getDescription())
                .build());
        finish();
    }

    /**
     * The default of 1 routes plain transfers to executeTransfer. Subclasses override this to
     * return 2 for executeRepayment.
     */
    protected int getOperationType() {
        return 1;
    }
}

/*
 * A base screen where the user enters an amount for a transfer or payment, while subclasses supply
 * the source, target, icon, text, layout and confirmation activity class. onCreate either sends
 * the user to the blocked-operations screen or runs initContent, which reads the template and mode
 * flags from the intent, wires the listeners and fills in template values. When canContinue holds,
 * Continue or the keyboard Done action builds a TransferCheckRequest and asks the server for
 * confirmation strategies. One strategy is then chosen, either automatically or through a dialog,
 * and the matching check call is sent. A successful check opens the confirm activity, and every
 * network subscription lives in one CompositeSubscription that onDestroy cancels.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import rx.Subscriber;
import rx.functions.Action1;
import rx.subscriptions.CompositeSubscription;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.activity.common.transfer.TemplateTransferStrategy;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.confirm.ConfirmTypeDialog;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.dto.common.OperationSubtype;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.request.GetConfirmationStrategiesRequest;
import ru.garvefen.mobilebanksdk.dto.request.TemplatesCheckRequest;
import ru.garvefen.mobilebanksdk.dto.request.TransferCheckRequest;
import ru.garvefen.mobilebanksdk.dto.response.GetConfirmationStrategiesResponse;
import ru.garvefen.mobilebanksdk.dto.response.common.CommonCheckResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.ui.watcher.SimpleTextWatcher;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.amount.AmountCurrencyEditText;

/**
 * Общая Activity для подготовки переводов и платежей (Выбор счета источника/назначения средств, сумма).
 */
public abstract class TransferCommonActivity extends NavigationDrawerActivity {

	/**
	 * Сумма перевода
	 */
	@BindView(R.id.amount_currency)
	protected AmountCurrencyEditText amountCurrency;
	/**
	 * Блок для редактирования суммы перевода
	 */
	@BindView(R.id.amount_currency_view)
	protected View amountCurrencyView;
	@BindView(R.id.continue_button)
	protected ContinueButton continueButton;
	@BindView(R.id.icon)
	protected ImageView typeIcon;
	@BindView(R.id.title)
	protected TextView typeLable;

	/**
	 * Tag under which the confirmation-type dialog is shown in the support fragment manager.
	 */
	private String fragmentTag = "select_confirmation";
	/**
	 * fillFromTemplate fills this map with the template's params, but buildCheckRequest sends
	 * getExtraParams instead.
	 */
	protected Map<String, String> params = new HashMap<>();
	private boolean templateApplied;
	private boolean executeTemplate = false; // нажали выплнить шаблон
	/**
	 * Read from the IS_RECENT extra, and when set checkTransfer can choose the RECENT action.
	 */
	private boolean isRecent = false; // нажали выплнить операцию из истории
	protected CapabilitiesManager capabilitiesManager = CapabilitiesManager.getInstance();
	/**
	 * Holds every request subscription so that onDestroy can cancel them all at once.
	 */
	protected CompositeSubscription subscriptions = new CompositeSubscription();

	/**
	 * Если мы открываем экран ввода суммы из Шаблона платежа, в данном поле должны храниться данные из шаблона
	 */
	protected TransferOperation template;
	/**
	 * buildCheckRequest calls this twice, once for the null check and once for the value, and a
	 * null result leaves the request params unset.
	 */
	protected Map<String, String> getExtraParams() {
		return new HashMap<>();
	};

	/**
	 * The default 1 leads to a TRANSFER check, and a return of 2 makes checkTransfer choose
	 * REPAYMENT instead.
	 */
	protected int getOperationType() {
		return 1;
	}

	protected abstract int getIconRes();

	protected abstract int getDescriptionRes();

	protected abstract Serializable getSource();

	protected abstract AccountType getSourceType();

	protected abstract String getSourceId();

	protected abstract Serializable getTarget();

	/**
	 * canContinue checks this together with non-null getSource and getTarget and a valid amount.
	 */
	protected abstract boolean isTargetValid();

	@NonNull
	protected abstract Class<?> getConfirmActivityClass();

	@LayoutRes
	public abstract int getLayoutRes();

	/**
	 * With the default null, the request carries no full name and the confirm intent gets no
	 * fullName extra.
	 */
	protected String getFullName() {
		return null;
	}

	/**
	 * The flags go into the check request and, for TRANSFER and REPAYMENT, into the strategies
	 * request too.
	 */
	protected int getFlags() {
		return 0;
	}

	protected OperationSubtype getOperationSubtype() {
		return OperationSubtype.NO_SUB_TYPE;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutRes());
		// When operations are disabled the activity finishes without initContent, so no listeners
		// are set and no template is read.
		if (session.isFinancialOperationsDisabled()) { // если Заблокированные операции то блочим эту
			IntentLauncher.showBlockedTransactionsScreen(this);
			finish();
		} else {
			initContent();
		}
	}

	/**
	 * The template is read before fillFromTemplate uses it, and updateContinueButton runs last so
	 * the button reflects any template amount.
	 */
	protected void initContent() {
		typeIcon.setImageResource(getIconRes());
		typeLable.setText(getDescriptionRes());
		template = (TransferOperation) getIntent().getSerializableExtra("template"); // сам шаблон
		executeTemplate = getIntent().getBooleanExtra("executeTemplate", false); // если true то просто выплняем шаблон
		isRecent = getIntent().getBooleanExtra("IS_RECENT", false); // если true то просто выплняем операцию из истории
		setupListeners();
		if (template != null) {
			fillFromTemplate();
		}
		updateContinueButton();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// canContinue depends on subclass state as well as the amount, and the amount watcher
		// alone would not see changes to that state.
		updateContinueButton();
	}

	/**
	 * Настраиваем обработку нажатия кнопки Продолжить и ввода суммы.
	 */
	private void setupListeners() {

		continueButton.setOnClickListener(this :: onContinueClicked);
		amountCurrency.addErrorWatcher();
		amountCurrency.addTextWatcher(new AmountChangeListener());
		amountCurrency.setOnEditorActionListener(this :: onEditorAction);
	}

	private void onContinueClicked(View view) {
		if (canContinue()) {
			checkTransfer();
		}
	}

	/**
	 * Submits only on the Done action when canContinue holds, and always returns false so the
	 * event is not reported as consumed.
	 */
	private boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE && canContinue()) {
			checkTransfer();
		}
		return false;
	}

	protected void fillFromTemplate() {
		// The amount and the currency are set separately from the template.
		amountCurrency.setAmount(AmountFormatter.formatAmount(template.getAmount(), false, false));
		amountCurrency.setSelectedCurrency(template.getCurrency());
		this.templateApplied = true;
		List<OperationParam> tmplParams = template.getParams();
		if (tmplParams != null) {
			// When the template has duplicate param ids, the later value overwrites the earlier
			// one.
			for (OperationParam operationParam : tmplParams) {
				params.put(operationParam.getId(), operationParam.getValue());
			}
		}
	}

	/**
	 * Проверяем заполненность всех полей. Если все данные введены, то кнопка станет активной, в противном случае -
	 * неактивной.
	 */
	protected void updateContinueButton() {
		if (canContinue()) {
			// State 1 when every check in canContinue passes, and state 0 otherwise.
			continueButton.setButtonState(1);
		} else {
			continueButton.setButtonState(0);
		}
	}

	/**
	 * Проверяем правильность введенных значений в поле amountCurrency формата "сумма транзакции - валюта".
	 *
	 * @return true нет ошибки, false ошибка.
	 */
	private boolean isAmountValid() {
		return amountCurrency.hasPositiveAmount();
	}

	private void checkTransfer() {
		TransferCheckRequest request = buildCheckRequest();
		GetConfirmationStrategiesRequest confirmationRequest;
		// The TEMPLATE path is taken only when executeTemplate is set and differsFromTemplate returns
		// false. Otherwise the checks fall through to RECENT on the same condition, then REPAYMENT
		// when getOperationType() is 2, and TRANSFER for any other type.
		if (executeTemplate && !TemplateTransferStrategy.differsFromTemplate(template, request)) {
			// For example, if the user ran a template but changed the amount, differsFromTemplate
			// returns true and, with the default operation type, the flow falls through to
			// TRANSFER with the built request and flags.
			confirmationRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TEMPLATE, template);
		} else if (isRecent && !TemplateTransferStrategy.differsFromTemplate(template, request)) {
			confirmationRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.RECENT, template);
		} else if (getOperationType() == 2) {
			confirmationRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.REPAYMENT, request, getOperationSubtype(), getFlags());
		} else {
			confirmationRequest = new GetConfirmationStrategiesRequest(GetConfirmationStrategiesRequest.ActionType.TRANSFER, request, getOperationSubtype(), getFlags());
		}
		// The built request travels with the strategies call so a chosen strategy can be attached
		// to it later.
		requestConfirmation(request, confirmationRequest);
	}

	private void requestConfirmation(final TransferCheckRequest request, final GetConfirmationStrategiesRequest confirmationRequest) {
		// State 2 remains until the response or the error arrives, and then updateContinueButton
		// sets 1 or 0 again.
		continueButton.setButtonState(2);
		subscriptions.add(WebService.getConfirmationStrategies(confirmationRequest)
				.subscribe(
						new Action1() {
							@Override
							public void call(Object o) {
								onStrategiesLoaded((GetConfirmationStrategiesResponse) o);
							}

							public void onStrategiesLoaded(GetConfirmationStrategiesResponse response) {
								// This runs before the success check, so the button is reset for
								// both successful and unsuccessful responses.
								updateContinueButton();
								if (response.isSuccess()) {
									handleConfirmationStrategies(response.confirmationStrategies, confirmationRequest.actionType, request);
								} else {
									apiClient.handle(response);
								}
							}
						},
						new Action1() {
							@Override
							public void call(Object o) {
								onStrategiesFailed((Throwable) o);
							}

							public void onStrategiesFailed(Throwable error) {
								updateContinueButton();
								apiClient.handleThrowable(error);
							}
						}
				));
	}

	private void handleConfirmationStrategies(List<ConfirmationRequest.ConfirmationStrategy> strategies, GetConfirmationStrategiesRequest.ActionType actionType, TransferCheckRequest request) {
		List<OperationConfirmationModule> availableModules = ModuleLookup.findModules(strategies);
		// With no matching modules the check goes ahead with a null strategy, and with exactly one
		// module its getOperationType value is used as the strategy.
		if (availableModules.isEmpty()) {
			applyConfirmationStrategy(null, actionType, request);
		} else if (availableModules.size() == 1) {
			applyConfirmationStrategy(availableModules.get(0).getOperationType(), actionType, request);
		} else {
			ConfirmTypeDialog dialog = ConfirmTypeDialog.newInstance(strategies);
			// The lambda keeps actionType and request, and the flow resumes only when the user
			// picks an entry in the dialog.
			dialog.setListener(strategy -> onStrategySelected(actionType, request, strategy));
			dialog.show(getSupportFragmentManager(), fragmentTag);
		}
	}

	private void onStrategySelected(GetConfirmationStrategiesRequest.ActionType actionType, TransferCheckRequest request, ConfirmationRequest.ConfirmationStrategy strategy) {
		applyConfirmationStrategy(strategy, actionType, request);
	}

	private void applyConfirmationStrategy(ConfirmationRequest.ConfirmationStrategy strategy, GetConfirmationStrategiesRequest.ActionType actionType, TransferCheckRequest request) {
		request.setConfirmationStrategy(strategy);
		// Each action type goes to its own check endpoint, and TRANSFER and REPAYMENT share the
		// listener with no template uid, so isTemplate and isRecent both stay false.
		switch (actionType) {
			case TEMPLATE:
				checkTemplate(request);
				break;
			case RECENT:
				checkRecent(request);
				break;
			case TRANSFER:
				subscriptions.add(WebService.checkTransfer(request)
						.subscribe(new CheckTransferListener(request)));
				break;
			case REPAYMENT:
				subscriptions.add(WebService.checkRepayment(request)
						.subscribe(new CheckTransferListener(request)));
				break;
		}
	}

	private TransferCheckRequest buildCheckRequest() {
		// A new request is built on every attempt from the current input, and the target type is
		// always NOT_SPECIFIED here.
		TransferCheckRequest request = new TransferCheckRequest();
		request.setAmountMoney(amountCurrency.getMoney());
		request.setSourceId(getSourceId());
		request.setSourceType(getSourceType());
		request.setFullName(getFullName());
		request.setTargetType(AccountType.NOT_SPECIFIED);
		if (getExtraParams() != null){
			request.setParams(getExtraParams());
		}
		request.setFlags(getFlags());
		return request;
	}

	private void checkTemplate(TransferCheckRequest request) {
		// The template check sends only the template uid, the current amount and the chosen
		// strategy, not the source or target.
		TemplatesCheckRequest templatesRequest = new TemplatesCheckRequest(template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy());
		subscriptions.add(WebService.checkTemplate(templatesRequest)
				.subscribe(new CheckTransferListener(request, template.getUid())));
	}

	private void checkRecent(TransferCheckRequest request) {
		TemplatesCheckRequest templatesRequest = new TemplatesCheckRequest(template.getUid(), request.getAmountMoney(), request.getConfirmationStrategy());
		subscriptions.add(WebService.checkRecent(templatesRequest)
				.subscribe(new CheckTransferListener(request, template.getUid(), true)));
	}

	private boolean canContinue() {
		// The && chain stops at the first failing check, so getTarget and the validators do not
		// run while getSource is null.
		return getSource() != null && getTarget() != null && isAmountValid() && isTargetValid();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the subscriptions stops pending requests from calling back into a destroyed
		// activity.
		subscriptions.unsubscribe();
	}


	/**
	 * Обновляет состояние кнопки Продолжить при изменении суммы.
	 */
	public class AmountChangeListener extends SimpleTextWatcher {

		@Override
		public void afterTextChanged(Editable s) {
			updateContinueButton();
		}
	}

	/**
	 * Handles the check response and passes its isTemplate and isRecent flags on to the confirm
	 * activity.
	 */
	private class CheckTransferListener extends Subscriber<CommonCheckResponse> {

		private TransferCheckRequest request;
		private boolean isTemplate = false;
		private boolean isRecent = false;
		private String templateUid;

		private CheckTransferListener(TransferCheckRequest request) {
			Log.d("Transfers", " CheckTransferListener");
			this.request = request;
		}

		private CheckTransferListener(TransferCheckRequest request, String templateUid) {
			Log.d("Transfers", " CheckTransferListener  this.isTemplate = true;");
			this.request = request;
			this.templateUid = templateUid;
			isTemplate = true;
		}

		private CheckTransferListener(TransferCheckRequest request, String templateUid, boolean isRecent) {
			Log.d("Transfers", " CheckTransferListener   this.isRecent = isRecent;");
			this.request = request;
			this.templateUid = templateUid;
			this.isRecent = isRecent;
		}

		@Override
		public void onError(Throwable error) {
			Log.d("Transfers", " onRequestFailure");
			// A failed request resets the button from state 2 before the error is handled.
			updateContinueButton();
			apiClient.handleThrowable(error);
		}

		@Override
		public void onNext(CommonCheckResponse response) {
			Log.d("Transfers", "  onRequestSuccess");
			if (response.isSuccess()) {
				// getConfirmActivityClass supplies the activity class that receives the request, response and
				// source/target extras.
				Intent intent = new Intent(TransferCommonActivity.this, getConfirmActivityClass());
				intent.putExtra("request", request);
				intent.putExtra("response", response);
				intent.putExtra("source", getSource());
				intent.putExtra("target", getTarget());
				intent.putExtra("isTemplate", isTemplate);
				// The same IS_RECENT key that initContent reads, so the confirm screen sees the
				// same mode.
				intent.putExtra("IS_RECENT", isRecent);
				intent.putExtra("template", template);
				intent.putExtra("operation_subtype", getOperationSubtype());
				if (getFullName() != null) intent.putExtra("fullName", getFullName());
				// On success the button is left in state 2 and only returns to 1 or 0 when
				// onResume runs.
				startActivity(intent);
			} else {
				updateContinueButton();
				String customErrorMessage = null;
				// Result 124 gets the error_no_active_scratch_card string as a custom message, and
				// any other failure passes null.
				if (response.getResult() == 124){
					customErrorMessage = getString(R.string.error_no_active_scratch_card);
				}
				apiClient.showResult(response,  getResources().getString(R.string.transfers), customErrorMessage);
			}
		}

		@Override
		public void onCompleted() {
		}
	}
}

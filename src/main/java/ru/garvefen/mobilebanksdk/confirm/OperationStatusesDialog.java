/*
 * Full-screen dialog that shows one operation with its status history and buttons to check, cancel
 * or retry it. newInstance stores a PresenterFactory, and BaseDialog builds the presenter from it
 * once the view exists. The presenter then drives the screen through showResult and the visibility
 * and enabled setters. showResult looks up the views, fills in the date, type, description,
 * amount, fee and detail rows, and creates the status adapter that showOperationStatus,
 * getStatusType and hideDialog use later. Button taps are sent back to the presenter.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmationContract;
import ru.garvefen.mobilebanksdk.confirm.contract.OperationContract;
import ru.garvefen.mobilebanksdk.confirm.presenter.GenericOperationPresenter;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.BaseOperation;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.ui.ViewFactory;
import ru.garvefen.mobilebanksdk.ui.adapters.StatusHistoryAdapter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;

public class OperationStatusesDialog extends BaseDialog implements OperationContract.OperationPresenterView<BaseOperation> {
	private TextView typeView;
	private TextView dateView;
	private TextView descriptionView;
	private TextView amountView;
	private TextView feeView;
	private TextView statusHeaderView;
	private Button checkStatusButton;
	private Button cancelPaymentButton;
	private Button retryButton;
	private LinearLayout descriptionRow;
	private LinearLayout statusHistoryRow;
	private LinearLayout statusHistoryButtonRow;
	private LinearLayout retryButtonRow;
	private LinearLayout parametersContainer;
	private View descriptionShadow;
	private View statusHistoryShadow;
	private View feeRow;
	private ImageView closeButton;
	private RecyclerView statusHistoryList;
	/**
	 * Created anew by each successful bindOperation. The status methods below throw
	 * NullPointerException until showResult has bound an operation.
	 */
	private StatusHistoryAdapter statusAdapter;

	@Override
	public ConfirmationContract.ConfirmationContractView getPresenter() {
		return getDialogPresenter();
	}

	/**
	 * Creates the dialog that builds its presenter with the given factory
	 *
	 * @return A new instance of {@link OperationStatusesDialog}
	 */
	public static OperationStatusesDialog newInstance(PresenterFactory<? extends OperationContract.OperationView, ? extends OperationContract.OperationPresenterView> presenterCreator) {
		OperationStatusesDialog fragment = new OperationStatusesDialog();
		Bundle args = new Bundle();
		args.putSerializable("presenter_creator", presenterCreator);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onStart() {
		super.onStart();
		Dialog dialog = getDialog();
		if(dialog != null){
			Window window = dialog.getWindow();
			if(window != null){
				// Done in onStart, once the dialog and its window exist, so the content fills the
				// screen in both directions.
				window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The title feature has to be dropped before the content view is set.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		return inflater.inflate(R.layout.dialog_operation_details_and_statuses, null);
	}

	@Override
	protected ConfirmationContract.ConfirmationContractView createPresenter() {
		Bundle args = getArguments();
		if(args == null){
			return null;
		}

		Object o = args.getSerializable("presenter_creator");
		if(o instanceof PresenterFactory){
			// The factory's result is cast, so it must implement the confirmation view contract or
			// a ClassCastException follows. Missing arguments or an object of another type give no
			// presenter.
			return (ConfirmationContract.ConfirmationContractView) ((PresenterFactory)o).createPresenter(this);
		}
		return null;
	}

	@Override
	public void showResult(BaseOperation operation, boolean isDetailsAvailable, @Nullable TextOrResource operationType) {
		final View view = getView();
		// The views are looked up here, so showResult must run before any of the setters below
		// that use them.
		bindViews(view);

		// When bindOperation rejects missing arguments or a null operation, the exception is
		// caught. No parameter rows are added, and the remaining views keep their layout defaults.
		try{
			bindOperation(operation, isDetailsAvailable, operationType == null ? null : operationType.resolve(getContext()));
			addParameters(operation);
		}catch(IllegalArgumentException e){
		}
	}

	private void addParameters(BaseOperation operation) {
		// Null or empty details hide the parameters container.
		if(operation != null && operation.getDetails() != null && !operation.getDetails().isEmpty()){
			for(OperationDetail detail : operation.getDetails()){
				View viewContainer = ViewFactory.getInstance().createView(getContext(), detail, null);
				parametersContainer.addView(viewContainer);
			}
		}else{
			parametersContainer.setVisibility(View.GONE);
		}
	}

	private void bindOperation(BaseOperation operation, boolean isDetailsAvailable, @Nullable String operationType) {
		if(getArguments() == null || operation == null){
			throw new IllegalArgumentException("Operation can't be null");
		}

		String operationDate;
		try{
			// The timestamp is parsed as 14 digits, year through second. Under the BOA flavor, an
			// Operation from an ACCOUNT or LINKED_ACCOUNT source shows only the long date, and
			// every other case shows the long date and a short time. Text that does not parse is
			// shown unchanged.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			Date date = formatter.parse(operation.getTimestamp());
			if((BankFlavor.getCurrent() == BankFlavor.BOA) && (operation instanceof Operation)){
				AccountType type = ((Operation) operation).getSourceType();
				if((type == AccountType.ACCOUNT) || (type == AccountType.LINKED_ACCOUNT)){
					operationDate = DateFormat.getDateInstance(DateFormat.LONG).format(date);
				} else{
					operationDate = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
				}
			} else {
				operationDate = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
			}
		}catch(ParseException e){
			operationDate = operation.getTimestamp();
		}
		dateView.setText(operationDate);
		// A resolved type passed in by the caller takes precedence over the operation's own type.
		typeView.setText(operationType == null ? operation.getType() : operationType);
		// A null or empty description hides its row and its shadow together.
		if(TextUtils.isEmpty(operation.getDescription())){
			descriptionRow.setVisibility(View.GONE);
			descriptionShadow.setVisibility(View.GONE);
		}else{
			descriptionView.setText(operation.getDescription());
		}

		// With the show-only-last setting, only the first status is kept. For example, three
		// statuses become a one-element view of the original list.
		boolean limitStatuses = ModuleSettings.isShowOnlyLastOperation();
		List<OperationStatus> statuses = operation.getOperationStatuses();
		if(limitStatuses && statuses.size() > 1){
			statuses = statuses.subList(0, 1);
		}
		// With no statuses, the history row, its button row and its shadow are all hidden.
		if(statuses.isEmpty()){
			statusHistoryRow.setVisibility(View.GONE);
			statusHistoryButtonRow.setVisibility(View.GONE);
			statusHistoryShadow.setVisibility(View.GONE);
		}
		// The history header is used only when there is no limit and the count is other than one.
		// Two statuses give the history header, while one status or any limited list gives the
		// single-status header.
		statusHeaderView.setText(statuses.size() != 1 && !limitStatuses
				? R.string.op_details_status_history
				: R.string.op_details_status);
		// This visibility comes from the limit setting alone here; setCancelVisible may change it
		// later.
		statusHistoryButtonRow.setVisibility(limitStatuses ? View.GONE : View.VISIBLE);

		// A null fee hides the whole fee row.
		if(operation.getFeeAmount() != null){
			CharSequence feeText = AmountFormatter.formatCurrencyAmount(getActivity(),
					operation.getFeeAmount(),
					operation.getFeeCurrency(),
					R.style.list_balance_value_fract,
					R.style.list_balance_currency_name);
			feeView.setText(feeText.toString());
		}else{
			feeRow.setVisibility(View.GONE);
		}

		int valueColor;
		int valueStyle;
		// Without details, the amount uses the main color and the neutral style whatever its sign.
		// With details, negative amounts use the debit color, and zero or positive amounts use the
		// enrolled color.
		if(!isDetailsAvailable){
			valueColor = ContextCompat.getColor(getContext(), R.color.main_color);
			valueStyle = R.style.operation_detail_value;
		}else if(operation.getAmount().signum() < 0){
			valueColor = ContextCompat.getColor(getContext(), R.color.op_details_debit_summ);
			valueStyle = R.style.operation_detail_value_negative;
		}else{
			valueColor = ContextCompat.getColor(getContext(), R.color.op_details_enrolled_summ);
			valueStyle = R.style.operation_detail_value_positive;
		}
		amountView.setTextColor(valueColor);

		// isDetailsAvailable is also passed as the formatter's last flag.
		amountView.setText(AmountFormatter.formatCurrencyAmount(getActivity(),
				operation.getAmount(),
				operation.getCurrency(),
				valueStyle,
				valueStyle,
				isDetailsAvailable));

		// The adapter starts from the list as it stands after any trimming.
		statusAdapter = new StatusHistoryAdapter(getContext(), statuses);

		statusHistoryList.setAdapter(statusAdapter);
		statusHistoryList.setLayoutManager(new LinearLayoutManager(getContext()));

		// The cancel handler passes the limit setting captured at bind time to onCancelRequested,
		// whose parameter is named isCancelable.
		cancelPaymentButton.setOnClickListener(view -> confirmCancel(limitStatuses, view));
		checkStatusButton.setOnClickListener(this::onCheckStatusClick);
		closeButton.setOnClickListener(this::onCloseClick);
		// The retry button reports onDialogClosed to the presenter.
		retryButton.setOnClickListener(this::onRetryClick);
	}

	private void confirmCancel(boolean isCancelable, View v) {
		getDialogPresenter().onCancelRequested(isCancelable);
	}

	private void onCheckStatusClick(View view) {
		getDialogPresenter().onStatusRequested();
	}

	private void onCloseClick(View view) {
		getDialogPresenter().close();
	}

	private void onRetryClick(View view) {
		getDialogPresenter().onDialogClosed();
	}

	@Override
	public void setConfirmVisible(boolean visible) {
		// Confirm visibility controls the retry button row.
		retryButtonRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void setCancelVisible(boolean visible) {
		// Cancel visibility controls the status history button row, the same row that
		// bindOperation sets from the limit setting.
		statusHistoryButtonRow.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	@Override
	public void openConfirmation(RecentLauncher operation, Operation result) {
		// When the launcher refuses to start the operation, an alert reports that the operation is
		// not allowed.
		if(!operation.startRecent(getContext(), result)){
			DialogHelper.showAlert(getActivity(), R.string.error, R.string.error_operation_is_not_allowed, null);
		}
	}

	/**
	 * Looks up every view in the layout inflated by onCreateView, so getView must not return null.
	 */
	private void bindViews(View v) {
		dateView = (TextView) v.findViewById(R.id.operation_date);
		typeView = (TextView) v.findViewById(R.id.operation_type);
		descriptionView = (TextView) v.findViewById(R.id.operation_description);
		statusHistoryList = (RecyclerView) v.findViewById(R.id.operation_status_history_list);
		checkStatusButton = (Button) v.findViewById(R.id.check_status);
		amountView = (TextView) v.findViewById(R.id.operation_amount);
		feeView = (TextView) v.findViewById(R.id.operation_fee);
		feeRow = v.findViewById(R.id.view_operation_fee);
		cancelPaymentButton = (Button) v.findViewById(R.id.cancel_payment);
		statusHistoryRow = (LinearLayout) v.findViewById(R.id.row_status_history);
		descriptionRow = (LinearLayout) v.findViewById(R.id.row_description);
		statusHistoryButtonRow = (LinearLayout) v.findViewById(R.id.row_status_history_button);
		descriptionShadow = v.findViewById(R.id.description_shadow);
		statusHistoryShadow = v.findViewById(R.id.status_history_shadow);
		parametersContainer = (LinearLayout) v.findViewById(R.id.parameters_container);
		closeButton = (ImageView) v.findViewById(R.id.close_button);
		statusHeaderView = (TextView) v.findViewById(R.id.operation_status_header);
		retryButton = (Button) v.findViewById(R.id.btnRetry);
		retryButtonRow = (LinearLayout) v.findViewById(R.id.row_retry_button);
	}

	@Override
	public void setStatusButtonsVisible(boolean isCancelable) {
		// The check and cancel buttons always share one visibility.
		int visibility = isCancelable ? View.VISIBLE : View.GONE;
		checkStatusButton.setVisibility(visibility);
		cancelPaymentButton.setVisibility(visibility);

	}

	@Override
	public void setStatusButtonEnabled(boolean enabled) {
		// Clickable is cleared as well, so a disabled button ignores taps.
		checkStatusButton.setEnabled(enabled);
		checkStatusButton.setClickable(enabled);
	}

	@Override
	public void setCancelButtonEnabled(boolean enabled) {
		cancelPaymentButton.setEnabled(enabled);
		cancelPaymentButton.setClickable(enabled);
	}

	public GenericOperationPresenter getDialogPresenter() {
		// Returns null when no presenter was created, and throws ClassCastException for any other
		// presenter type.
		return (GenericOperationPresenter) super.getPresenter();
	}

	@Override
	public void showOperationStatus(OperationStatus operationStatus) {
		// Appends one status to the adapter built in bindOperation.
		statusAdapter.addItem(operationStatus);
	}

	@Override
	public OperationStatus.StatusType getStatusType(int position) {
		// The position must lie within the adapter's current items.
		OperationStatus status = statusAdapter.getItem(position);
		return status.getType();
	}

	@Override
	public void hideDialog() {
		// Only empties the status list; it does not dismiss the dialog.
		statusAdapter.clearItems();
	}
}

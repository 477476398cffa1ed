/*
 * Dialog that shows one business transaction together with confirm buttons supplied by registered
 * modules. newInstance stores a serializable presenter factory and the account source type in the
 * arguments. BaseDialog calls createPresenter once the view exists, and the presenter then calls
 * showOperation and showConfirmation. showOperation looks up the views and fills in the date,
 * type, amount, fee, description and detail rows. The close button hands control back to the
 * presenter.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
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
import java.util.Locale;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmOperationContract;
import ru.garvefen.mobilebanksdk.confirm.contract.ConfirmationContract;
import ru.garvefen.mobilebanksdk.confirm.presenter.ConfirmOperationPresenter;
import ru.garvefen.mobilebanksdk.confirm.presenter.ConfirmOperationPresenter.ConfirmOperationPresenterFactory;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.BusinessTransaction;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.ConfirmButtonBinder;
import ru.garvefen.mobilebanksdk.ui.ViewFactory;
import ru.garvefen.mobilebanksdk.ui.adapters.OperationAdapter;

public class OperationDetailsDialog extends BaseDialog implements ConfirmOperationContract.ConfirmOperationView {
	private TextView dateView;
	private TextView amountView;
	private TextView feeView;
	private TextView descriptionView;
	private TextView typeView;
	private ImageView closeButton;
	private LinearLayout menuContainer;
	private LinearLayout parametersContainer;

	@Override
	public ConfirmationContract.ConfirmationContractView getPresenter() {
		return getDialogPresenter();
	}

	/**
	 * Creates the dialog for the given transaction
	 *
	 * @return A new instance of {@link OperationDetailsDialog}
	 */
	public static OperationDetailsDialog newInstance(String ticket, BusinessTransaction businessTransaction, String accountType,
													 AtmCard confirmData) throws IllegalArgumentException{
		// Only the transaction is checked here; the ticket, account type and card data are stored
		// as given.
		if(businessTransaction == null){
			throw new IllegalArgumentException("Operation Record can't be null");
		}
		OperationDetailsDialog fragment = new OperationDetailsDialog();
		Bundle args = new Bundle();
		args.putSerializable("presenter_creator",
				new ConfirmOperationPresenterFactory(businessTransaction, ticket, confirmData));
		args.putString("OperationDetailsDialog.ARG_OPERATION_SOURCE_TYPE", accountType);
		fragment.setArguments(args);
		return fragment;
	}


	@Override
	public View onCreateView(LayoutInflater inflater,
							 ViewGroup container,
							 Bundle savedInstanceState) {
		// The title feature has to be requested before the content is set. The transparent window
		// background lets the inflated layout draw its own edges.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		Window window = getDialog().getWindow();
		if(window != null){
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		}
		return inflater.inflate(R.layout.dialog_operation_details, null);
	}

	@Override
	protected ConfirmationContract.ConfirmationContractView createPresenter() {
		Bundle args = getArguments();
		// With no arguments, or without the expected factory, no presenter is created, and
		// BaseDialog then skips attaching.
		if(args == null){
			return null;
		}

		Object o = args.getSerializable("presenter_creator");
		if(o instanceof ConfirmOperationPresenterFactory){
			return ((ConfirmOperationPresenterFactory) o).createPresenter(this);
		}
		return null;
	}

	@Override
	public void showOperation(BusinessTransaction businessTransaction) {
		// bindViews runs here, so showOperation must come before showConfirmation, which relies on
		// menuContainer.
		bindViews(getView());

		bindOperation(businessTransaction);
		addParameters(businessTransaction);
	}

	@Override
	public void showConfirmation(BusinessTransaction businessTransaction, String ticket, AtmCard data) {
		for(ConfirmButtonBinder binder : ModuleRegistry.getModules(ConfirmButtonBinder.class)){
			// Inflating with menuContainer as the parent appends the new button as its last child,
			// and that child is handed to this binder. One button is added for each registered
			// module.
			LayoutInflater.from(getContext()).inflate(R.layout.item_operation_details_menu, menuContainer);
			binder.bind((Button) menuContainer.getChildAt(menuContainer.getChildCount() - 1),
					getDialog(),
					ticket,
					businessTransaction,
					data);
		}
	}

	private void addParameters(BusinessTransaction operation) {
		// Null or empty details hide the parameters container instead of leaving it empty.
		if(operation != null && operation.getDetails() != null && !operation.getDetails().isEmpty()){
			for(OperationDetail detail : operation.getDetails()){
				View viewContainer = ViewFactory.getInstance().createView(getContext(), detail, null);
				parametersContainer.addView(viewContainer);
			}
		}else {
			parametersContainer.setVisibility(View.GONE);
		}
	}

	private void bindOperation(BusinessTransaction operation) {
		final Bundle arguments = getArguments();
		// The arguments are read without a null check, so the dialog must have been built by
		// newInstance.
		final String sourceType = arguments.getString("OperationDetailsDialog.ARG_OPERATION_SOURCE_TYPE");

		String operationDate = null;
		try{
			// The timestamp is parsed as 14 digits: year, month, day, hour, minute and second.
			// Account operations under the BOA flavor show only the long date, and everything else
			// shows the long date plus a short time. Text that does not parse is shown exactly as
			// it came.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
			Date date = formatter.parse(operation.getTimestamp());
			if(sourceType != null && sourceType.equals(OperationAdapter.OperationSource.ACCOUNT.name())
					&& BankFlavor.getCurrent() == BankFlavor.BOA){
				operationDate = DateFormat.getDateInstance(DateFormat.LONG).format(date);
			} else {
				operationDate = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.SHORT).format(date);
			}
		}catch(ParseException e){
			operationDate = operation.getTimestamp();
		}
		dateView.setText(operationDate);
		typeView.setText(operation.getType());

		int amountColor;
		int amountStyle;
		// Zero counts as positive, so it gets green and the positive style.
		if(operation.getAmount().signum() < 0){
			amountColor = ContextCompat.getColor(getContext(), R.color.red);
			amountStyle = R.style.operation_detail_value_negative;
		}else{
			amountColor = ContextCompat.getColor(getContext(), R.color.green);
			amountStyle = R.style.operation_detail_value_positive;
		}

		amountView.setText(AmountFormatter.formatCurrencyAmount(getActivity(),
				operation.getAmount(),
				operation.getCurrency(),
				amountStyle,
				amountStyle,
				true));

		amountView.setTextColor(amountColor);

		// A null fee leaves the fee view untouched. The formatter's last flag is true only when
		// the whole-unit part is negative: -2.30 gives -2, so true, while -0.50 gives 0, so false.
		if(operation.getFeeAmount() != null){
			CharSequence fee = getString(R.string.fee) + ": " + AmountFormatter.formatCurrencyAmount(getActivity(),
					operation.getFeeAmount(),
					operation.getFeeCurrency(),
					R.style.list_balance_value_fract,
					R.style.list_balance_currency_name,
					operation.getFeeAmount().intValue() < 0);
			feeView.setText(fee.toString());
		}
		descriptionView.setText(operation.getDescription());
		// Closing goes through the presenter instead of dismissing the dialog directly.
		closeButton.setOnClickListener(this::onCancelClick);
	}

	private void onCancelClick(View view) {
		getDialogPresenter().close();
	}

	private void bindViews(final View v) {
		closeButton = (ImageView) v.findViewById(R.id.close_button);
		dateView = (TextView) v.findViewById(R.id.operation_datetime);
		amountView = (TextView) v.findViewById(R.id.operation_summ);
		feeView = (TextView) v.findViewById(R.id.operation_fee);
		descriptionView = (TextView) v.findViewById(R.id.operation_description);
		typeView = (TextView) v.findViewById(R.id.operation_type);
		menuContainer = (LinearLayout) v.findViewById(R.id.menu_container);
		parametersContainer = (LinearLayout) v.findViewById(R.id.parameters);
	}

	public ConfirmOperationPresenter getDialogPresenter() {
		// Returns null when no presenter was created, and throws ClassCastException if the factory
		// built something other than a ConfirmOperationPresenter.
		return (ConfirmOperationPresenter) super.getPresenter();
	}
}

/*
 * Form for budget transfers built on BudgetTransferTemplate. setupParamField configures each
 * parameter field and collects the fields to check into requiredParams, and checkTransfer
 * validates them against the views found by their field-name tag. The two tax period fields,
 * TaxPeriodParam2 and TaxPeriodParam3, are optional yet still checked, as a month and a year,
 * instead of by length. The starters and the confirm class follow the same pattern as the other
 * parameter transfer screens.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonActivity;
import ru.garvefen.mobilebank.android.activity.transfer.common.TransferCommonParamActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.BudgetTransferTemplate;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;

public class TransferGovernmentActivity extends TransferCommonParamActivity<TransferTemplate> {

	public static void start(Context context, Bundle extras) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		if (extras != null) {
			intent.putExtras(extras);
		}
		context.startActivity(intent);
	}

	public static void startWithTemplate(Context context, TransferOperation template) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		intent.putExtra("template", template);
		// Marks the saved template passed under "template" for execution.
		intent.putExtra("executeTemplate", true);
		context.startActivity(intent);
	}

	public static void startRecent(Context context, TransferOperation recent) {
		Intent intent = new Intent(context, TransferGovernmentActivity.class);
		intent.putExtra("template", recent);
		// Same key as a saved template, but marked as a recent transfer.
		intent.putExtra("IS_RECENT", true);
		context.startActivity(intent);
	}

	@NonNull
	@Override
	protected Class<?> getConfirmActivityClass() {
		return TransferGovermentConfirmActivity.class;
	}

	@Override
	protected TransferTemplate createTemplate() {
		return new BudgetTransferTemplate(getResources());
	}

	@Override
	protected void setupParamField(View paramLayout, TransferTemplate.TransferField field, EditText paramField) {
		if (field.isRequired()) {
			paramField.setHint(R.string.transfer_param_required);
			// Required fields are collected so checkTransfer validates them.
			requiredParams.add(field);
		} else {
			// The two tax period fields are hinted as optional but still added to requiredParams,
			// so checkTransfer can range-check any value entered.
			if (field.getName().equals("TaxPeriodParam2") || field.getName().equals("TaxPeriodParam3")) {
				paramField.setHint(R.string.transfer_param_notrequired);
				requiredParams.add(field);
			} else {
				paramField.setHint(R.string.transfer_param_notrequired);
			}
		}

		// Every field gets the amount change listener, required or not.
		paramField.addTextChangedListener(new TransferCommonActivity.AmountChangeListener());

		// A max length of zero or less means the field gets no length cap.
		if (field.getMaxLength() > 0) {
			paramField.setFilters(new InputFilter[]{new InputFilter.LengthFilter(field.getMaxLength())});
		}

		// The tax period fields skip the length watcher; their month and year ranges are checked
		// in checkTransfer instead.
		if (!field.getName().equals("TaxPeriodParam2") && !field.getName().equals("TaxPeriodParam3")) {
			TextInputLayout inputLayout = (TextInputLayout) paramLayout.findViewById(R.id.param_ed_wrap);
			inputLayout.getEditText().addTextChangedListener(new InputErrorWatcher(inputLayout,
					field.getMinLength(), field.getMaxLength()));
		}
	}

	@Override
	protected boolean checkTransfer() {
		// Checking goes on after a failure, so every invalid field shows its error at once.
		boolean result = true;
		for (int i = 0; i < requiredParams.size(); i++) {
			TransferTemplate.TransferField field = requiredParams.get(i);
			if (field.getType() == TransferTemplate.TYPE_TEXT) {
				// Fields are found by the tag that equals their name.
				EditText editText
						= (EditText) paramsGroup.findViewWithTag(field.getName());

				if (!field.getName().equals("TaxPeriodParam2") && !field.getName().equals("TaxPeriodParam3")) {
					int textLenght = editText.getText().toString().length();
					// Length must lie between min and max inclusive; with min 2 and max 10, a
					// one-letter value gets the formatted length error and fails the check.
					if (textLenght < field.getMinLength() || textLenght > field.getMaxLength()) {
						editText.setError(String.format(getText(R.string.field_length).toString(),
								field.getMinLength(), field.getMaxLength()));
						result = false;
					} else {
						editText.setError(null);
					}
				} else {
					if (field.getName().equals("TaxPeriodParam2")) {
						// An empty month is accepted, matching the optional hint.
						if (editText.getText().length() > 0) {
							int number = Integer.parseInt(editText.getText().toString());
							// Months 1 to 12 pass; 0 or 13 fail.
							if (number == 0 || number > 12) {
								editText.setError(getString(R.string.transfer_government_invalid_month));
								result = false;
							} else {
								editText.setError(null);
							}
						}


					} else {
						if (field.getName().equals("TaxPeriodParam3")) {
							if (editText.getText().length() > 0) {
								int number = Integer.parseInt(editText.getText().toString());
								// The year is compared with the device clock's current year.
								int nowYear = Calendar.getInstance().get(Calendar.YEAR);
								// Years from 1970 up to the current year pass; 1969 or next year
								// fails.
								if (number < 1970 || number > nowYear) {
									editText.setError(getString(R.string.transfer_government_invalid_year));
									result = false;
								} else {
									editText.setError(null);
								}
							}
						}
					}
				}
			} else if (field.getType() == TransferTemplate.TYPE_DATE) {
				EditText editText
						= (EditText) paramsGroup.findViewWithTag(field.getName());

				// An empty date fails the check without setting an error on the field.
				if (editText.getText().toString().isEmpty()) {
					result = false;
				}

			}
		}
		return result;
	}

	@Override
	protected int getIconRes() {
		return R.drawable.transfer_government;
	}

	@Override
	protected int getDescriptionRes() {
		return R.string.transfer_details_other_title;
	}

}

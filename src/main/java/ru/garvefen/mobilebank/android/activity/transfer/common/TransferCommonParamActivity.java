/*
 * Builds a form of transfer parameters from TransferTemplate's field list, can prefill it from a
 * saved template, and later reads it back into the string map sent with the transfer. initContent
 * creates the spec, loads the fields and inflates one row per field into paramsGroup. Each input
 * is tagged with its field name, so getExtraParams and checkTransfer find it through
 * findViewWithTag, while paramViews maps the same name to the view and field for fillParams. A
 * date row shows its date in the long locale format but keeps the Date itself in a second tag
 * under R.id.date, and only that Date is sent, as dd.MM.yyyy.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.DigitsKeyListener;
import android.text.method.KeyListener;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.BindView;

import java.io.Serializable;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.TransferBasicMsvActivity;
import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.ChannelType;
import ru.garvefen.mobilebanksdk.dto.common.OperationParam;
import ru.garvefen.mobilebanksdk.modulity.menu.ItemFilter;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.watcher.InputErrorWatcher;

public abstract class TransferCommonParamActivity<T extends TransferTemplate> extends TransferBasicMsvActivity {

	@BindView(R.id.params_group) protected ViewGroup paramsGroup;

	/**
	 * Filled by setupParamField as rows are built; checkTransfer validates only the fields in this
	 * list.
	 */
	protected List<TransferTemplate.TransferField> requiredParams = new ArrayList<>();
	/**
	 * Keyed by field name; a second field with the same name replaces the first entry here, while
	 * findViewWithTag would still return the first matching view.
	 */
	protected Map<String, Pair<View, TransferTemplate.TransferField>> paramViews = new HashMap<>();
	protected List<TransferTemplate.TransferField> fields;
	protected T transferSpec;

	@Override
	protected boolean isTargetValid() {
		// Besides returning the result, checkTransfer sets or clears an error on every required
		// text field.
		return checkTransfer();
	}

	@Override
	protected Serializable getTarget() {
		return 1;
	}

	@Override
	protected Map<String, String> getExtraParams() {
		// Starts with the spec's code and kind under id and type, then adds one entry per field
		// whose value is not empty.
		Map<String, String> extra = new HashMap<>();

		extra.put("id", transferSpec.getCode());
		extra.put("type", transferSpec.getKind());

		for (TransferTemplate.TransferField field : fields) {
			String k = field.getName();
			String v = "";
			if (field.getType() == TransferTemplate.TYPE_TEXT) {
				EditText editText = (EditText) paramsGroup.findViewWithTag(field.getName());
				v = editText.getText().toString();
			} else if (field.getType() == TransferTemplate.TYPE_LIST) {
				Spinner spinner = (Spinner) paramsGroup.findViewWithTag(field.getName());

				// Выдираем первые 2 символа выбранного значения
				String spinnerText = spinner.getSelectedItem().toString();
				// A selected item of "AB something" is sent as "AB"; the confirm screen turns this
				// prefix back into the full entry.
				v = spinnerText.substring(0, 2);
			} else if (field.getType() == TransferTemplate.TYPE_DATE) {
				View view = paramsGroup.findViewWithTag(field.getName());
				// The value comes from the R.id.date tag, not from the visible text. It is null
				// until a date is picked or prefilled, so v stays empty and the key is left out.
				Date date = (Date) view.getTag(R.id.date);
				if (date != null) {
					// This pattern matches the one fillParams parses, so a prefilled date is sent
					// back in the same form.
					SimpleDateFormat format = new SimpleDateFormat("dd.MM.yyyy");
					v = format.format(date);
				}
			}
			// Blank optional fields and field types with no branch above leave no key in the map
			// at all.
			if (!v.isEmpty()) {
				extra.put(k, v);
			}
		}
		return extra;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		moneySourceView.addChangeListener(this::onSourceChanged);
	}

	private void onSourceChanged(MenuEntry menuEntry) {
		// State 0 while no money source is selected, 1 once one is.
		continueButton.setButtonState(menuEntry == null ? 0 : 1);
	}

	@Override
	protected void initContent() {
		super.initContent();
		// The spec must exist before fillParams, whose spinner branch looks up values through
		// transferSpec.
		transferSpec = createTemplate();
		// fields has to be set before addParamViews and getExtraParams run, because both loop
		// over it.
		fields = TransferTemplate.getFields();
		addParamViews();
		// Prefilling happens only when the inherited template is set, after every row exists.
		if (template != null) {
			fillParams();
		}
	}

	/**
	 * Chooses the hint from isRequired and registers required fields for checkTransfer. A length
	 * filter is added only when the maximum is above zero. The error watcher is attached to the
	 * EditText held by the row's param_ed_wrap layout and gets both length bounds.
	 */
	protected void setupParamField(View pView, TransferTemplate.TransferField field, EditText editText) {
		if (field.isRequired()) {
			editText.setHint(R.string.transfer_param_required);
			requiredParams.add(field);
		} else {
			editText.setHint(R.string.transfer_param_notrequired);
		}
		editText.addTextChangedListener(new TransferCommonActivity.AmountChangeListener());
		if (field.getMaxLength() > 0) {
			InputFilter lengthFilter = new InputFilter.LengthFilter(field.getMaxLength());
			editText.setFilters(new InputFilter[] { lengthFilter });
		}
		TextInputLayout errorTextInputLayout = ((TextInputLayout) pView.findViewById(R.id.param_ed_wrap));
		errorTextInputLayout.getEditText().addTextChangedListener(new InputErrorWatcher(errorTextInputLayout, field.getMinLength(), field.getMaxLength()));
	}

	/**
	 * Only required fields of TYPE_TEXT are checked; required list and date fields are never
	 * flagged. The loop does not stop at the first failure, so every checked field gets its error
	 * set or cleared. With min 3 and max 10, "ab" (length 2) and a length of 12 both fail, while
	 * "abcd" passes and has its error cleared.
	 */
	protected boolean checkTransfer() {
		boolean result = true;
		for (TransferTemplate.TransferField field : requiredParams) {
			if (field.getType() == TransferTemplate.TYPE_TEXT) {
				EditText editText = (EditText) paramsGroup.findViewWithTag(field.getName());
				String s = editText.getText().toString();
				int length = s.length();
				int minLength = field.getMinLength();
				int maxLength = field.getMaxLength();
				// A max length of zero or less means no upper limit, as in setupParamField.
				if (length < minLength || (maxLength > 0 && length > maxLength)) {
					// The message format receives minLength first and maxLength second.
					String error = String.format(getText(R.string.field_length).toString(), minLength, maxLength);
					editText.setError(error);
					result = false;
				} else {
					editText.setError(null);
				}
			}
		}
		return result;
	}

	/**
	 * Rows are added in the order of fields. Date fields use the text row; the picker is attached
	 * only when the field's input mode is INPUT_DATE.
	 */
	private void addParamViews() {
		for (TransferTemplate.TransferField field : fields) {
			if (field.getType() == TransferTemplate.TYPE_TEXT) {
				addTextParam(field);
			} else if (field.getType() == TransferTemplate.TYPE_LIST) {
				addSpinnerParam(field);
			} else if (field.getType() == TransferTemplate.TYPE_DATE) {
				addTextParam(field);
			}
		}
	}

	private void addTextParam(TransferTemplate.TransferField field) {
		LayoutInflater layoutInflator = LayoutInflater.from(this);
		View pView = layoutInflator.inflate(R.layout.transfer_param_text, null);
		TextView titleView = (TextView) pView.findViewById(R.id.param_title);
		titleView.setText(field.getTitle());
		EditText editText = (EditText) pView.findViewById(R.id.param_ed);
		// The name tag is how getExtraParams, checkTransfer and findViewWithTag locate this input,
		// so field names have to be unique within fields.
		editText.setTag(field.getName());
		if (field.getInputMode() == TransferTemplate.INPUT_NUMBER) {
			// The phone input type brings up a numeric keyboard, and the key listener then accepts
			// only the ten digits.
			editText.setInputType(InputType.TYPE_CLASS_PHONE);
			KeyListener nKeyListener = DigitsKeyListener.getInstance("0123456789");
			editText.setKeyListener(nKeyListener);
		}
		if (field.getInputMode() == TransferTemplate.INPUT_DATE) {
			setupDateField(editText);
		}

		setupParamField(pView, field, editText);
		editText.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		paramsGroup.addView(pView);
		paramViews.put(field.getName(), new Pair<>(editText, field));
	}

	/**
	 * With input type TYPE_NULL the field cannot be typed into, so its text changes only through
	 * the picker, yet it stays focusable.
	 */
	private void setupDateField(final TextView view) {
		view.setInputType(InputType.TYPE_NULL);
		view.setFocusable(true);

		view.setOnClickListener(clickedView -> showDatePicker(view, clickedView));
	}

	private void showDatePicker(final TextView editText, View view) {
		// The picker opens on today's date in the default time zone.
		final Calendar calendar = Calendar.getInstance();
		int y = calendar.get(Calendar.YEAR);
		int m = calendar.get(Calendar.MONTH);
		int d = calendar.get(Calendar.DAY_OF_MONTH);

		// The month from the picker is zero-based like Calendar's, which is what the
		// GregorianCalendar constructor expects, so it is passed on unchanged.
		DatePickerDialog.OnDateSetListener dps = (datePicker, year, month, day) -> applyPickedDate(editText, datePicker, year, month, day);

		Dialog dp = new DatePickerDialog(this, dps, y, m, d);
		dp.show();
	}

	private static void applyPickedDate(TextView editText, DatePicker datePicker, int y, int m, int d) {
		// The resulting Date is midnight, local time, of the picked day.
		GregorianCalendar gregorianCalendar = new GregorianCalendar(y, m, d);

		Date date = gregorianCalendar.getTime();
		DateFormat format = DateFormat.getDateInstance(DateFormat.LONG);
		String dateStr = format.format(date);
		editText.setText(dateStr);

		// The Date is kept in the tag so that getExtraParams can format it apart from the text
		// shown in the display locale.
		editText.setTag(R.id.date, date);
	}

	private void addSpinnerParam(TransferTemplate.TransferField field) {
		LayoutInflater layoutInflator = LayoutInflater.from(this);
		View pView = layoutInflator.inflate(R.layout.transfer_param_spinner, null);
		TextView titleTextView = (TextView) pView.findViewById(R.id.param_title);
		Spinner spinner = (Spinner) pView.findViewById(R.id.spinner);
		spinner.setTag(field.getName());
		titleTextView.setText(field.getTitle());
		// Each string from the field's values becomes one spinner item.
		ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.simple_spinner_item, field.getValues());
		adapter.setDropDownViewResource(R.layout.simple_spinner_list_item);
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				updateContinueButton();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		paramsGroup.addView(pView);

		paramViews.put(field.getName(), new Pair<>(spinner, field));
	}

	/**
	 * Matches each saved param to a row by id, skipping unknown ids. Dates are parsed as
	 * dd.MM.yyyy; if parsing fails the R.id.date tag is set to null and the text is left
	 * unchanged. Spinners are moved to the position returned by the spec's indexOfValue. After all
	 * values are set, checkTransfer runs so errors show for the prefilled values.
	 */
	private void fillParams() {
		List<OperationParam> params = template.getParams();

		if (!params.isEmpty()) {
			for (OperationParam param : params) {
				Pair<View, TransferTemplate.TransferField> pair = paramViews.get(param.getId());
				if (pair == null)
					continue;
				View view = pair.first;
				if (pair.second.getType() == TransferTemplate.TYPE_DATE) {
					DateFormat format = new SimpleDateFormat("dd.MM.yyyy");
					Date date = null;
					try {
						date = format.parse(param.getValue());
					} catch (ParseException e) {
						e.printStackTrace();
					}
					// The tag is written even when parsing failed, so any Date stored before is
					// cleared.
					view.setTag(R.id.date, date);
					if (date != null) {
						format = DateFormat.getDateInstance(DateFormat.LONG);
						String dateStr = format.format(date);
						((EditText) view).setText(dateStr);
					}
				} else if (view instanceof EditText) {
					((EditText) view).setText(param.getValue());
				} else if (view instanceof Spinner) {
					transferSpec.findField(param.getId()).getValues();
					int i = transferSpec.indexOfValue(param.getValue(), param.getId());
					((Spinner) view).setSelection(i);
				}
			}
			checkTransfer();
		}
	}

	@NonNull
    @Override
	protected ItemFilter getSourceFilter() {
		// A filter passed in the intent under extra_key_supported_source takes precedence.
		// Otherwise the filter is limited to the TRANSFER channel, and all account categories or
		// all finance kinds are added when the matching capability flag equals 1.
		ItemFilter filter = (ItemFilter) getIntent().getSerializableExtra("extra_key_supported_source");
		if (filter != null) {
			return filter;
		}
		ItemFilter.ItemFilterBuilder builder = new ItemFilter.ItemFilterBuilder();
		builder.setChannelType(ChannelType.TRANSFER);
		if (capabilitiesManager.getSupportedFunctions().getTransferFromCardToNotSpecifiedTarget() == 1) {
			builder.setCategories(new ItemFilter.AccountType[] { ItemFilter.AccountType.ALL });
		}
		if (capabilitiesManager.getSupportedFunctions().getTransferFromAccountToNotSpecifiedTarget() == 1) {
			builder.setFinanceKinds(new ItemFilter.FinanceKind[] { ItemFilter.FinanceKind.ALL_FINANCE });
		}

		return builder.build();
	}

	@Override
	public int getLayoutRes() {
		return R.layout.transfer_params_layout;
	}

	/**
	 * Called once from initContent; subclasses supply the spec whose code, kind and values the
	 * form uses.
	 */
	protected abstract T createTemplate();
}

/*
 * Shows one form input, given as a JSON string, as a card. The constructor inflates the layout,
 * finds the child views and then parses the JSON into a FormInput. A parse failure, or a factory
 * that builds no view, puts the card into an error state. Otherwise the built input view is placed
 * in the card, and every value change rewrites the key=value list and recolours the card by the
 * validation result. The info button opens a dialog with the JSON pretty-printed.
 */
package ru.garvefen.mobilebank.android.views;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.JsonMapper;
import ru.garvefen.mobilebanksdk.dto.input.FormInput;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;

public class InputCardView extends FrameLayout {

	private final String TAG = "InputTestView";

	private View container;
	private TextView titleView;
	private View infoButton;
	private FrameLayout inputContainer;
	private TextView valueView;

	/**
	 * The error colour marks a parse or build failure; the ok and warn colours reflect validate()
	 * on the current values.
	 */
	private final int errorColor = 0xFFE0B3FF;
	private final int okColor = 0xFFAEFFB6;
	private final int warnColor = 0xFFFF5B5B;
	private final InputFactory parameterViewFactory;

	public InputCardView(@NonNull Context context, String title, String json, InputFactory parameterViewFactory) {
		super(context);
		this.parameterViewFactory = parameterViewFactory;
		// Inflation must come first, because bindInput writes into the views that bindViews finds.
		inflateLayout();
		bindInput(title, json);
	}

	private void inflateLayout() {
		LayoutInflater.from(getContext())
				.inflate(R.layout.view_input_test, this, true);
		bindViews();
	}

	private void bindViews() {
		container = findViewById(R.id.view_main);
		titleView = (TextView) findViewById(R.id.text_title);
		infoButton = findViewById(R.id.image_info);
		inputContainer = (FrameLayout) findViewById(R.id.view_input);
		valueView = (TextView) findViewById(R.id.text_value);
	}

	private void bindInput(String title, String json) {
		titleView.setText(title);
		// The listener captures the raw JSON string, so the dialog still works when parsing fails.
		infoButton.setOnClickListener(v -> showJson(json, v));

		FormInput formInput;
		try {
			formInput = JsonMapper.getObjectMapper().readValue(json, FormInput.class);
		} catch (IOException e) {
			// Unparseable text leaves formInput null. The null check below also covers readValue
			// returning null, as Jackson does for the JSON literal null.
			formInput = null;
			Log.e(TAG, "Cannot parse input from JSON: " + json, e);
		}

		if (formInput == null) {
			showError("Cannot parse input from JSON");
		} else {
			showInput(formInput);
		}
	}

	private void showJson(String json, View anchor) {
		DialogHelper.showDialog(getContext(), "JSON", prettyJson(json), null);
	}

	private String prettyJson(String json) {
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Indents by two spaces. Text that is not a JSON object, such as an array, throws here
			// and is shown unchanged.
			return jsonObject.toString(2);
		} catch (JSONException e) {
			return json;
		}
	}

	private void showError(String errorMsg) {
		// The error message replaces the title.
		titleView.setText(errorMsg);
		container.setBackgroundColor(errorColor);
	}

	private void showInput(FormInput formInput) {
		ParameterInput parameterInput = parameterViewFactory.createView(getContext(), formInput);
		if (parameterInput == null) {
			showError("Cannot create input view from input parameter");
		} else {
			inputContainer.addView(parameterInput.getView());
			// Values are shown once now, then refreshed on every change.
			parameterInput.setOnValueChangeListener(p -> showValues(p));
			showValues(parameterInput);
		}
	}

	private void showValues(ParameterInput parameterInput) {
		valueView.setText(formatValues(parameterInput.getValues()));
		container.setBackgroundColor(parameterInput.validate() ? okColor : warnColor);
	}

	private String formatValues(Map<String, String> values) {
		// Null text leaves the value view empty.
		if (values == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		// Each entry becomes one line in the map's iteration order. For example, {amount=10,
		// currency=RUB} gives "amount=10" and "currency=RUB".
		for (Map.Entry<String, String> entry : values.entrySet()) {
			sb.append(entry.getKey()).append("=").append(entry.getValue()).append("\n");
		}
		return sb.toString();
	}
}

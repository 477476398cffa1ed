/*
 * Shows a fixed catalogue of sample input-parameter descriptions as a vertical stack of cards.
 * start launches the activity with an explicit intent. onCreate inflates the layout, finds the
 * container, then calls showInputs. showInputs builds one InputFactory from ModuleSettings and
 * hands it, with each sample's title and JSON string, to a new InputCardView. The container field
 * links onCreate to showInputs, so it must be set before any cards are added.
 */
package ru.garvefen.mobilebank.android.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.android.views.InputCardView;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactorySettings;

public class InputsTestActivity extends AppCompatActivity
{
	/**
	 * Builds an explicit intent for this class and starts it from the given context without adding
	 * any intent flags, so the caller's context decides how the activity is launched.
	 */
	public static void start(Context context)
	{
		Intent intent = new Intent(context, InputsTestActivity.class);

		context.startActivity(intent);
	}

	/**
	 * The order of steps matters: the layout must be set before findViewById can find the
	 * container, and container must be assigned before showInputs dereferences it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inputs_test);

		container = (LinearLayout) findViewById(android.support.design.R.id.container);

		showInputs();
	}

	/**
	 * Set only in onCreate and read by showInputs; it is null until onCreate has run.
	 */
	private LinearLayout container;

	private void showInputs()
	{
		// Clearing first means a repeated call rebuilds the list rather than appending a second
		// copy of every card.
		container.removeAllViews();

		List<InputItem> inputItems = createInputItems();
		// A single factory is built per call and shared by every card; its settings come from the
		// login inputs factory and the date-expire flag in ModuleSettings at the moment of the
		// call.
		InputFactory inputFactory = InputFactory.create(ModuleSettings.getLoginInputsFactory(), new InputFactorySettings(ModuleSettings.isDateExpireEnabled()));

		for (InputItem item : inputItems)
		{
			// Each card gets its own LayoutParams object rather than sharing one instance across
			// views.
			LinearLayout.LayoutParams params = createCardParams();

			container.addView(new InputCardView(this, item.title, item.json, inputFactory), params);
		}
	}

	private LinearLayout.LayoutParams createCardParams()
	{
		// Cards span the container's width and wrap their content's height; the same margin is
		// then applied on all four sides.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// getDimensionPixelOffset converts the dimension resource to whole pixels, dropping any
		// fraction.
		int paddingSize = getResources().getDimensionPixelOffset(R.dimen.padding_card_view);
		params.setMargins(paddingSize, paddingSize, paddingSize, paddingSize);
		return params;
	}

	/**
	 * The list order is the on-screen order; the fifteen samples cover string, datetime, boolean
	 * and select types, each with the same id, label and description.
	 */
	private static List<InputItem> createInputItems()
	{
		List<InputItem> result = new ArrayList<>();

		result.add(new InputItem("String default", "{ \"type\": \"string\", \"value\": \"123\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String phone", "{ \"stereotype\": \"phone\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String cardNumber", "{ \"stereotype\": \"cardNumber\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String newPassword", "{ \"stereotype\": \"newPassword\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String secode", "{ \"stereotype\": \"secode\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String contractNumber", "{ \"stereotype\": \"contractNumber\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String deviceName", "{ \"stereotype\": \"deviceName\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String with Mask", "{ \"mask\": \"+7 (999) 999-99-99\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("String with Mask multi", "{ \"mask\": \"999 aaa ***? 999 aaa ***\", \"type\": \"string\", \"value\": \"\", \"private\": false, \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("Date default", "{ \"pattern\": \"dd-MM-yyyy'T'HH:mm:ss.SSSZZZZZ\", \"type\": \"datetime\", \"value\": \"\", \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("Date cardExpiryDate", "{ \"stereotype\": \"cardExpiryDate\", \"pattern\": \"dd-MM-yyyy'T'HH:mm:ss.SSSZZZZZ\", \"type\": \"datetime\", \"value\": \"\", \"required\": false, \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("Boolean default", "{ \"type\": \"boolean\", \"defaultValue\": \"false\", \"required\": false, \"errorMessage\": \"Error text\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" } "));
		result.add(new InputItem("Boolean default required", "{ \"type\": \"boolean\", \"defaultValue\": \"true\", \"required\": true, \"errorMessage\": \"Error text\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" } "));
		// This select sample sets a defaultValue of "2", while the next one has no default but is
		// required, so both cases can be shown side by side.
		result.add(new InputItem("Select default", "{ \"type\": \"select\", \"defaultValue\": \"2\", \"selectionList\": [{ \"value\": \"1\", \"label\": \"Value 1\" }, { \"value\": \"2\", \"label\": \"Value 2\" }, { \"value\": \"3\", \"label\": \"Value 3\" } ], \"required\": false, \"errorMessage\": \"Текст ошибкий\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));
		result.add(new InputItem("Select default required", "{ \"type\": \"select\", \"selectionList\": [{ \"value\": \"1\", \"label\": \"Value 1\" }, { \"value\": \"2\", \"label\": \"Value 2\" }, { \"value\": \"3\", \"label\": \"Value 3\" } ], \"required\": true, \"errorMessage\": \"Текст ошибкий\", \"description\": \"Description\", \"class\": \"input\", \"label\": \"Title\", \"id\": \"id\" }"));

		return result;
	}

	/**
	 * An immutable pair of card title and raw JSON; the outer class can read its private fields
	 * directly because it is a nested class.
	 */
	private static class InputItem
	{
		private final String title;
		private final String json;

		private InputItem(String title, String json)
		{
			this.title = title;
			this.json = json;
		}
	}
}

/*
 * Shows a read-only summary of the entered transfer parameters on the confirmation screen.
 * onCreate sets the spec and the field list before calling the parent's onCreate, then shows the
 * money source passed in the intent extra "source". showParams goes through the fields in order
 * and adds a name/value row for each one that has a non-empty value in the given map.
 */
package ru.garvefen.mobilebank.android.activity.transfer.common;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import java.util.Map;

import ru.garvefen.mobilebank.android.activity.transfer.template.TransferTemplate;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.ui.views.MoneySourceView;

public abstract class TransferCommonParamConfirmActivity<T extends TransferTemplate> extends TransferCommonConfirmActivity {
	@BindView(R.id.params) protected LinearLayout params_group;
	@BindView(R.id.money_source) protected MoneySourceView sourceView;
	protected T transferSpec;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		transferSpec = createTemplate();
		// showParams walks paramItems, so it has to be set before anything calls showParams.
		paramItems = TransferTemplate.getFields();
		super.onCreate(savedInstanceState);

		MenuEntry source = (MenuEntry) getIntent().getSerializableExtra("source");
		if (source == null) {
			finish();
			// Returning here keeps setSource from being reached with a null source after finish().
			return;
		}

		sourceView.setSource(source);
	}

	@Override
	protected void showParams(Map<String, String> params) {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		for (TransferTemplate.TransferField field : paramItems) {
			String id = field.getName();
			String value = params.get(id);
			if (value != null && !value.isEmpty()) {
				View paramView = inflater.inflate(R.layout.parameter_confirm, null);
				TextView nameView = (TextView) paramView.findViewById(R.id.param_name);
				TextView valueView = (TextView) paramView.findViewById(R.id.param_value);
				nameView.setText(field.getTitle());
				// Making the value view non-focusable, cursorless and transparent lets it read as
				// plain text.
				valueView.setFocusable(false);
				valueView.setCursorVisible(false);
				valueView.setBackgroundColor(Color.TRANSPARENT);
				if (field.getType() == TransferTemplate.TYPE_LIST) {
					// A list value arrives as its two-character prefix, such as "AB", and is
					// replaced by the matching full entry from the field's values.
					value = TransferTemplate.findValueByPrefix(value, field.getValues());
				}
				valueView.setText(value);
				params_group.addView(paramView);
			}
		}
	}

	protected abstract T createTemplate();

	@Override
	public int getLayoutRes() {
		return R.layout.transfers_params_confirm_layout;
	}
}

/*
 * Shows a single message screen in the payment flow. The constructor takes the first field that is
 * both an output and a text field from the server screen, inflates a layout, puts that field's
 * value into the message view and makes the continue button submit the step with no data. If the
 * screen, its field list or such a field is missing, nothing is inflated and getView returns null,
 * so callers must handle a missing view. Server messages are never applied here;
 * applyServerMessages always reports false.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.dto.common.Screen;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;

public class GibddTaxesNotFoundPanel extends PaymentStep {
	private View panelView;

	public GibddTaxesNotFoundPanel(Context context, Screen screen, StepListener listener) {
		super(screen, listener);

		if (screen == null || screen.fields == null) return;

		TextField messageField = null;
		for (Field field : screen.fields) {
			if (field.clazz == Field.Direction.OUTPUT && field instanceof TextField) {
				messageField = (TextField) field;
				break;
			}
		}
		if (messageField == null) {
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(context);
		panelView = inflater.inflate(AppResources.LayoutResources.stereotype_gibdd_taxes_not_found, null);

		TextView message = (TextView) panelView.findViewById(AppResources.IdResources.text_message);
		ContinueButton continueButton = (ContinueButton) panelView.findViewById(AppResources.IdResources.button_continue);

		message.setText(messageField.value);

		continueButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				submit(null);
			}
		});
	}

	@Override
	public View getView() {
		return panelView;
	}

	@Override
	public boolean applyServerMessages(List<EnrollmentDetail> messages) {
		return false;
	}
}

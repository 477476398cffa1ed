/*
 * Hosts the confirmation step for an operation inside a card. showOperation asks the module
 * registered for the request's type to build a Confirmator, shows its view and makes the layout
 * visible; until then the layout stays GONE. Confirm and change actions given through setActions
 * are kept and also passed to each later confirmator. The query methods report on the current
 * confirmator and return null, false or -1 when there is none.
 */
package ru.garvefen.mobilebanksdk.ui.views.confirmation;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;
import ru.garvefen.mobilebanksdk.ui.mvp.CommandHandler;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public class OpConfirmationLayout extends FrameLayout {

	private @Nullable Confirmator confirmator;
	private CardView container;

	/**
	 * Stored only after a confirmator exists, so setActions called earlier has no effect.
	 */
	private VoidAction confirmAction;
	private VoidAction changeAction;

	public OpConfirmationLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	public OpConfirmationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	private void initView() {
		if (isInEditMode()) {
			setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
			TextView text = new TextView(getContext());
			LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_HORIZONTAL;
			text.setLayoutParams(params);
			text.setText(getClass().getSimpleName());
			float density = getResources().getDisplayMetrics().density;
			// Converts 30 dp and 10 dp to pixels, rounding to nearest; at density 2.0 that gives
			// 60 px sides and 20 px top and bottom.
			final int padding = (int) (density * 30 + 0.5f);
			final int topPadding = (int) (density * 10 + 0.5f);
			text.setPadding(padding, topPadding, padding, topPadding);
			addView(text);
		} else {
			View parent = LayoutInflater.from(getContext()).inflate(R.layout.view_op_confirmation_layout, this);
			container = (CardView) parent.findViewById(R.id.confirmator_container);
			setVisibility(GONE);
		}
	}

	public void showOperation(ConfirmationRequest request, String operation,
	                           CommandHandler eventView) {
		// Recorded before replacement so a second call can tell that an earlier confirmator was
		// shown.
		boolean hasConfirmator = confirmator != null;
		// The old view is cleared first; if no module or no view is found, the card stays empty
		// and visibility is unchanged.
		container.removeAllViews();
		confirmator = createConfirmator(request, operation, eventView);
		if (confirmator == null)
			return;
		View view = confirmator.getView();
		if (view == null)
			return;
		container.addView(view);

		// Replays actions received earlier to the new confirmator.
		if (confirmAction != null || changeAction != null)
			confirmator.confirm(confirmAction, changeAction);
		// Replacing an existing confirmator fires the stored change action once.
		if (hasConfirmator && changeAction != null)
			changeAction.action();
		setVisibility(VISIBLE);
	}

	private @Nullable Confirmator createConfirmator(ConfirmationRequest request, String operation,
	                                                CommandHandler eventView) {
		OperationConfirmationModule module = ModuleLookup.findModule(request.getType());
		if (module == null)
			return null;
		return module.createConfirmation(getContext(), request, operation, eventView);
	}

	public boolean hasConfirmator() {
		return confirmator != null;
	}

	public String getConfirmVal() {
		return confirmator != null? confirmator.getConfirmVal() : null;
	}

	public boolean isConfirmed() {
		return confirmator != null && confirmator.isConfirmable();
	}

	/**
	 * Ignored until showOperation has produced a confirmator; the actions then go to it at once.
	 */
	public void setActions(VoidAction confirmAction, VoidAction changeAction) {
		if (confirmator == null)
			return;
		this.confirmAction = confirmAction;
		this.changeAction = changeAction;
		confirmator.confirm(confirmAction, changeAction);
	}

	public int getErrorMessage() {
		return confirmator != null? confirmator.getErrorMessage() : -1;
	}
}

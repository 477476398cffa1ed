/*
 * Generic operation screen that builds its presenter from a serializable factory passed in the
 * launching intent. Presenter calls fill the screen through the View2 methods. The continue button
 * is enabled only when any pending confirmation is done and every input validates. A finished
 * confirmation can trigger onContinue without a button press. Results open ResultActivity, and
 * errors go to the inherited apiClient.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.activity.ResultActivity;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.ui.ViewFactory;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;
import ru.garvefen.mobilebanksdk.ui.views.ContinueButton;
import ru.garvefen.mobilebanksdk.ui.views.confirmation.OpConfirmationLayout;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactory;
import ru.garvefen.mobilebanksdk.ui.views.parameters.input.InputFactorySettings;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.ParameterInput;
import ru.garvefen.mobilebanksdk.utils.StringUtils;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public class SimpleOperationActivity<Presenter extends OperationContract.Presenter>
		extends NavigationDrawerActivity
		implements OperationContract.View2 {

	private final String confirmationTag = "select_confirmation";
	private LinearLayout inputContainer;
	private View outputParametersView;
	private LinearLayout outputContainer;
	private OpConfirmationLayout confirmationView;
	private ContinueButton continueButton;
	private TextView subtitleText;
	private ScrollView scrollView;

	private OperationContract.Presenter presenter;
	/**
	 * Null means no per-input checks, so areInputsValid then depends only on the confirmation
	 * view.
	 */
	@Nullable
	private List<ParameterInput> parameters;
	/**
	 * Built when the activity instance is created, from the module-wide input factory and the
	 * date-expire setting read at that moment.
	 */
	private InputFactory parameterFactory = InputFactory.create(ModuleSettings.getMainInputsFactory(),
			new InputFactorySettings(ModuleSettings.isDateExpireEnabled()));

	/**
	 * The returned bundle is meant to become the launching intent's extras. initPresenter reads
	 * the same "presenter_creator" key from getIntent(), so the two keys must stay equal.
	 */
	public static <Presenter extends OperationContract.Presenter> Bundle
	        createArguments(PresenterFactory<Presenter, OperationContract.View2> presenterFactory) {
		Bundle args = new Bundle();
		args.putSerializable("presenter_creator", presenterFactory);
		return args;
    }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before bindViews, or findViewById returns null. Views are bound
		// before initPresenter, so the continue button exists when its listener is set.
		setContentView(R.layout.activity_simple_operation);
		bindViews();
		initPresenter();
	}

	private void bindViews() {
		inputContainer = findViewById(R.id.input_parameters_container);
		outputParametersView = findViewById(R.id.output_parameters_view);
		outputContainer = findViewById(R.id.output_parameters_container);
		confirmationView = findViewById(R.id.confirmation_view);
		continueButton = findViewById(R.id.continue_button);
		subtitleText = findViewById(R.id.subtitle_text);
		scrollView = findViewById(R.id.scroll);
	}

	private void initPresenter() {
		PresenterFactory<Presenter, OperationContract.View2> presenterCreator
                = (PresenterFactory<Presenter, OperationContract.View2>)
                getIntent().getSerializableExtra("presenter_creator");
		// Without a factory there is no presenter, so the screen closes. Returning early leaves
		// the click listener unset, so no click can reach a null presenter.
		if (presenterCreator == null) {
			finish();
			return;
		}
		presenter = presenterCreator.createPresenter(this);
		attachPresenter(presenter);
		continueButton.setOnClickListener(this::onContinueClicked);
	}

	private void onContinueClicked(View v) {
		presenter.onContinue();
	}

	@Override
	public void setSubtitle(@StringRes int subtitleRes) {
		if (subtitleText != null) {
			subtitleText.setText(subtitleRes);
		}
	}

	@Override
	public void setSubtitleVisible(boolean visible) {
		if (subtitleText != null) {
			subtitleText.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	public void updateContinueButton() {
		// Button state 1 means every check passed and 0 means something is blocking.
		// showContinueProgress sets state 2.
		continueButton.setButtonState(areInputsValid() ? 1 : 0);
	}

	/**
	 * Returns false as soon as a confirmator exists but is unconfirmed. Otherwise it returns false
	 * at the first input whose validate() fails. For example, with the confirmation done and
	 * inputs validating true, false, the result is false and the button state becomes 0.
	 */
	private boolean areInputsValid() {
		if (confirmationView.hasConfirmator() && !confirmationView.isConfirmed()) {
			return false;
		}
		if (parameters != null) {
			for (ParameterInput param : parameters) {
				if (!param.validate()) {
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public void showContinueProgress() {
		continueButton.setButtonState(2);
	}

	@Override
	public void setContinueText(@StringRes int titleRes) {
		if (continueButton != null) {
			continueButton.setText(titleRes);
		}
	}

	@Override
	public void showOutputParameters(List<OperationDetail> parameters, VoidAction callback) {
		// Clearing first means repeated calls replace earlier details instead of stacking them.
		// Details for which ViewFactory returns no view are left out.
		outputContainer.removeAllViews();
		if (parameters != null && !parameters.isEmpty()) {
			outputParametersView.setVisibility(View.VISIBLE);
			outputContainer.setVisibility(View.VISIBLE);
			for (OperationDetail detail : parameters) {
				View parameterView = ViewFactory.getInstance().createView(this, detail, callback);
				if (parameterView == null) {
					continue;
				}
				outputContainer.addView(parameterView);
			}
		} else {
			outputContainer.setVisibility(View.GONE);
		}
	}

	@Override
	public void showConfirmation(ConfirmationRequest request, String number) {
		// A null request leaves the confirmation view as it is, but the button state is still
		// recomputed.
		if (request != null) {
			confirmationView.setVisibility(View.VISIBLE);
			confirmationView.showOperation(request, number, this);
			// Registers onConfirmationChanged and updateContinueButton as the confirmation view's
			// callbacks.
			confirmationView.setActions(this::onConfirmationChanged, this::updateContinueButton);
		}
		updateContinueButton();
	}

	private void onConfirmationChanged() {
		// Continue automatically once every input is valid
		if (areInputsValid()) {
			presenter.onContinue();
		}
	}

	@Override
	public String getConfirmValue() {
		return confirmationView.getConfirmVal();
	}

	@Override
	public void showError(MainResponse errorData) {
		// The confirmation view's error message resource is resolved through getStringOrNull,
		// which may give null, and passed along with the response.
		apiClient.handle(errorData, StringUtils.getStringOrNull(this, confirmationView.getErrorMessage()));
	}

	@Override
	public void showResult(@StringRes int title, @StringRes int message,
	                       String description, boolean exit) {
		ResultActivity.ResultParams params = new ResultActivity.ResultParams.ResultParamsBuilder()
				.setTitle(StringUtils.getStringOrNull(this, title))
				.setMessage(StringUtils.getStringOrNull(this, message))
				.setDescription(description)
				.build();
		// When exit is true, the screen uses startWithAmount with both extra arguments null.
		// Otherwise it uses the plain start, with the same title, message and description in both
		// cases.
		if (exit) {
			ResultActivity.startWithAmount(this, params, null, null);
		} else {
			ResultActivity.start(this, params);
		}
	}
}

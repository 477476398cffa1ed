/*
 * Defines the calls between the limit-value presenter and its screen: the presenter pushes
 * visibility, button state, durations and results through View2, and reads the entered money and
 * operation count back from it.
 */
package ru.garvefen.module.cards.activity.limitvalue;

import org.joda.time.Period;

import ru.garvefen.mobilebanksdk.display.Money;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public interface CardLimitValueContract {

	interface Presenter extends BasePresenter {

	}

	interface View2 extends ScreenView {

		/**
		 * Called after initViews; the implementation wires its input listeners to this presenter's
		 * methods.
		 */
		void setPresenter(CardLimitValuePresenter presenter);

		void setAmountVisible(boolean visible);

		void setCountVisible(boolean visible);

		void setPeriodVisible(boolean visible);

		void setPeriodGroupVisible(boolean visible);

		/**
		 * The presenter passes 0 for invalid input, 1 for valid input or after a failed request,
		 * and 2 on submit.
		 */
		void setButtonState(int state);

		boolean hasPositiveAmount();

		void showSuccess(MainResponse response);

		void showError(MainResponse response);

		void showMessage(int resId);

		Money getMoney();

		int getOpCount();

		void setActiveDuration(Period duration);

		void showDurationPicker(ParamAction<Period> onDurationSelected);

        void initViews();
    }

}

/*
 * Defines the two-way contract for an operation screen. The presenter drives the view through
 * View2: it sets the title and subtitle by string resource id, moves the continue button between
 * states, shows output details, confirmation, errors and the final result, and reads the entered
 * confirmation value. The view reports user progress back through onContinue.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.support.annotation.StringRes;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public interface OperationContract {

    /**
     * View side of an operation screen.
     */
    interface View2 extends ScreenView {
        void setTitle(@StringRes int title);

        void setSubtitle(@StringRes int subtitle);

        void setSubtitleVisible(boolean visible);

        void updateContinueButton();

        void showContinueProgress();

        void setContinueText(@StringRes int button);

        void showOutputParameters(List<OperationDetail> outputParameters, VoidAction action);

        void showConfirmation(ConfirmationRequest request, String number);

        String getConfirmValue();

        void showError(MainResponse errorData);

        void showResult(@StringRes int title, @StringRes int message, String description, boolean shareable);
    }

    interface Presenter extends BasePresenter {

        /**
         * Called from the view when the user presses continue. SimpleOperationActivity also calls
         * it on its own once a confirmation change leaves every input valid.
         */
        void onContinue();
    }
}

package ru.garvefen.module.components.payment.step;

import android.app.Activity;
import android.app.FragmentManager;

import ru.garvefen.mobilebanksdk.dto.response.PaymentStepResponse;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.module.components.payment.gibdd.ConfirmationStep;
import ru.garvefen.module.components.payment.gibdd.ErrorStep;
import ru.garvefen.module.components.payment.gibdd.GibddTaxesNotFoundPanel;
import ru.garvefen.module.components.payment.gibdd.PathSelectionStep;
import ru.garvefen.module.components.payment.gibdd.ResultStep;
import ru.garvefen.module.components.payment.gibdd.SearchStep;

public class StepFactory {

    /**
     * Create an appropriate representation of current step basing
     * on the response result and the stereotype of the step
     *
     * @param context Context object to base views on
     * @param response server response containing the step definition
     * @param listener listener which will receive submitted values after user pressed submit button
     * @param fm      fragment manager passed to the fields of generic steps
     * @param resultDispatcher result dispatcher passed to the fields
     * @return PaymentStep instance ready to be used in UI, or null if there is no step
     */
    public static PaymentStep create(Activity context, PaymentStepResponse response, PaymentStep.StepListener listener, FragmentManager fm, ResultDispatcher resultDispatcher) {
        // A null response yields no step, but a failed response always yields an ErrorStep, even
        // when it has no step body.
        if (response == null) {
            return null;
        }
        if (!response.isSuccess()) {
            return new ErrorStep(context, response);
        }
        if (response.step == null) {
            return null;
        }
        // A missing stereotype and an unknown stereotype both fall back to the generic form.
        if (response.step.stereotype == null) {
            return new FormStep(context, response.step, listener, fm, resultDispatcher);
        }

        switch (response.step.stereotype) {
            case "government_path_selection":{
                return new PathSelectionStep(context, response.step, listener);

            }
            case "government_search":
                return new SearchStep(context, response.step, listener);

            case "confirmation":
                return new ConfirmationStep(context, response.step, listener, resultDispatcher);

            case "result":
                return new ResultStep(context, response.step, listener);

            case "government_not_found": {
                return new GibddTaxesNotFoundPanel(context, response.step, listener);
            }

            default:
                return new FormStep(context, response.step, listener, fm, resultDispatcher);
        }
    }

}

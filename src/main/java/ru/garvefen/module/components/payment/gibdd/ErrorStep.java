/*
 * Shows the message for a failed server response, as worked out by ErrorHandler, with one button
 * that leaves the screen. It is built with no step and no listener, so nothing is ever submitted
 * from it.
 */
package ru.garvefen.module.components.payment.gibdd;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.List;

import ru.garvefen.module.components.AppResources;
import ru.garvefen.module.components.payment.step.PaymentStep;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;

public class ErrorStep extends PaymentStep {

    private View view;
    private Activity activity;
    private MainResponse response;

    /**
     * The view is inflated and filled right here, and getView returns it as built.
     */
    public ErrorStep(Activity activity, MainResponse response) {
        super(null, null);
        this.activity = activity;
        this.response = response;
        view = LayoutInflater.from(activity).inflate(AppResources.LayoutResources.stereotype_gibdd_error, null);

        TextView error = (TextView) view.findViewById(AppResources.IdResources.text_message);
        Button button = (Button) view.findViewById(AppResources.IdResources.button);
        String message = new ErrorHandler(activity).getResultMessage(response);

        error.setText(message);

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onButtonClick();
            }
        });
    }

    @Override
    public View getView() {
        return view;
    }

    private void onButtonClick() {
        // A result code of 115 goes back one screen through onBackPressed; any other code closes
        // the whole activity.
        if (response.getResult() == 115) {
            activity.onBackPressed();
        } else {
            activity.finish();
        }
    }

    /**
     * There are no fields to attach server messages to, so this always reports that nothing was
     * applied.
     */
    @Override
    public boolean applyServerMessages(List<EnrollmentDetail> messages) {
        return false;
    }
}

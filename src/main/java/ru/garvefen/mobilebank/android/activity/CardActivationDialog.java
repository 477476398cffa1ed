/*
 * Dialog that asks for a card's CVV before the card is activated. The card travels in the fragment
 * arguments and is read back in onCreateDialog, which shows it in the inflated layout. onStart
 * then swaps the positive button's click handler so that submitting keeps the dialog open. Both
 * the button and the keyboard Done action end in submitCvv, which either shows an inline error or
 * hands the card and code to the listener; the listener can report a failure back through
 * showError.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;

public class CardActivationDialog extends DialogFragment {

    /**
     * Read from the arguments in onCreateDialog, so it is restored when the framework recreates
     * the fragment.
     */
    private AtmCard card;
    /**
     * Not kept in the arguments, so after recreation it is null until setListener runs or
     * submitCvv falls back to the activity.
     */
    private CardActivationListener listener;

    /**
     * Both views are set in buildContentView; showError and submitCvv assume onCreateDialog has
     * already run.
     */
    private EditText cvvInput;
    private TextView errorView;

    public interface CardActivationListener {
        void onActivate(CardActivationDialog dialog, AtmCard card, String cvv);
    }

    /**
     * Serializes the card into a Bundle under "card"; create the dialog through this method so
     * that onCreateDialog can find the card.
     */
    public static CardActivationDialog newInstance(AtmCard card) {
        Bundle args = new Bundle();
        args.putSerializable("card", card);
        CardActivationDialog dialog = new CardActivationDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        if (args != null) {
            card = (AtmCard) args.getSerializable("card");
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setView(buildContentView(card))
                .setPositiveButton(R.string.add, CardActivationDialog::onAddConfirmed)
                .setNegativeButton(R.string.cancel, CardActivationDialog::onCancelClicked);
        builder.setTitle(R.string.card_activated_dialog_header);
        AlertDialog dialog = builder.create();
        Window window = dialog.getWindow();
        if (window != null) {
            // Keeps the soft keyboard open while the dialog is shown, ready for the code.
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
        return dialog;
    }

    /**
     * Calls cancel() rather than dismiss() so the dialog's cancel callbacks also run.
     */
    private static void onCancelClicked(DialogInterface di, int which) {
        di.cancel();
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!(getDialog() instanceof AlertDialog)) {
            return;
        }
        // Replaces the positive button listener so the dialog is not dismissed automatically
        Button confirmButton = ((AlertDialog) getDialog()).getButton(DialogInterface.BUTTON_POSITIVE);
        // With this listener the button no longer closes the dialog, so it stays open until
        // something else dismisses it.
        confirmButton.setOnClickListener(this::onConfirmClicked);
    }

    private void onConfirmClicked(View v) {
        submitCvv();
    }

    public void setListener(CardActivationListener listener) {
        this.listener = listener;
    }

    /**
     * Only usable once errorView exists; nothing in this class hides the error again.
     */
    public void showError(String message) {
        errorView.setVisibility(View.VISIBLE);
        errorView.setText(message);
    }

    private void submitCvv() {
        String cvv = cvvInput.getText().toString();
        // Only a minimum length is checked: "12" shows the error, while "123" or "1234" go to the
        // listener.
        if (cvv.length() < 3) {
            errorView.setVisibility(View.VISIBLE);
            errorView.setText(R.string.error_incorrect_cvv);
        } else {
            // setListener is normally called before submission; after recreation the host activity
            // is used when it implements the listener.
            if (listener == null && getActivity() instanceof CardActivationListener) {
                listener = (CardActivationListener) getActivity();
            }
            if (listener != null) {
                listener.onActivate(this, card, cvv);
            }
        }
    }

    private View buildContentView(@NonNull AtmCard card) {
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activate_card, null);
        TextView cardNumberView = (TextView) view.findViewById(R.id.card_number);
        cardNumberView.setText(card.getNumber());
        errorView = (TextView) view.findViewById(R.id.text_error);
        ((TextView) view.findViewById(R.id.unknownCode)).setOnClickListener(this::onHelpClicked);
        cvvInput = (EditText) view.findViewById(R.id.cvv);
        cvvInput.setOnEditorActionListener(this::onCvvEditorAction);
        return view;
    }

    private void onHelpClicked(View view) {
        showHelpDialog();
    }

    /**
     * Returning false leaves the action unconsumed, so the default editor handling still runs; the
     * submit is posted on a new Handler and runs 200 ms later.
     */
    private boolean onCvvEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            Handler handler = new Handler();
            handler.postDelayed(this::submitAfterDelay, 200);
        }
        return false;
    }

    private void submitAfterDelay() {
        submitCvv();
    }

    private void showHelpDialog() {
        CardActivationHelpDialog dialog = CardActivationHelpDialog.newInstance();
        FragmentManager fm = getFragmentManager();
        dialog.show(fm, null);
    }

    private static void onAddConfirmed(DialogInterface di, int which) {
        // handled in onStart
    }
}

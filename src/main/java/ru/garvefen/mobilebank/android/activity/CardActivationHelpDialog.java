/*
 * Shows the phone numbers from the phone_reset_pass string array, one tappable row per entry,
 * above an OK button that closes the dialog. Tapping a row hands its number to
 * IntentLauncher.dialPhone together with the row's context.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebank.android.MobileBankApp;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.IntentLauncher;

public class CardActivationHelpDialog extends DialogFragment {
    /**
     * Takes no parameters, so the arguments Bundle stays empty.
     */
    public static CardActivationHelpDialog newInstance() {
        Bundle args = new Bundle();
        CardActivationHelpDialog dialog = new CardActivationHelpDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder
                .setView(buildPhoneList())
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface di, int which) {
                        // cancel() runs the cancel callbacks before the dialog closes.
                        di.cancel();
                    }
                });
        return builder.create();
    }

    private View buildPhoneList() {
        final View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_activate_card_help, null);

        LinearLayout phones = (LinearLayout) view.findViewById(R.id.phones);

        // Read through the application context rather than the activity.
        final String[] phonesPass = MobileBankApp.getAppContext().getResources().getStringArray(R.array.phone_reset_pass);

        final int length = phonesPass.length;

        // An empty array adds no rows and leaves the phones container empty.
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                // Each row is inflated with no parent, so addView gives it the container's default
                // layout params.
                View phoneView = LayoutInflater.from(getActivity()).inflate(R.layout.textview_phone, null);
                TextView phoneText = (TextView) phoneView.findViewById(R.id.phone);
                phoneText.setText(phonesPass[i]);
                // Copied into a final local so each click lambda keeps its own row's index; for
                // example, the third row dials phonesPass[2].
                final int index = i;
                phoneView.setOnClickListener(v -> dialPhone(phonesPass, index, v));
                phones.addView(phoneView);
            }
        }

        return view;
    }

    private static void dialPhone(String[] phonesPass, int index, View v) {
        IntentLauncher.dialPhone(v.getContext(), phonesPass[index]);
    }
}

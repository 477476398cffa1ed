/*
 * Shows a titled list of choices in a platform AlertDialog and reports the tapped index to a
 * listener set by the caller. Items and title travel in the fragment arguments, while the listener
 * is kept only in a field.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

import java.io.Serializable;
import java.util.List;

public class ChoiceDialog extends DialogFragment {
    private CharSequence[] items;
    private String title;

    private DialogInterface.OnClickListener itemClickListener;

    public static ChoiceDialog newInstance(List<String> values, String title) {
        Bundle args = new Bundle();
        // The list is turned into a CharSequence array, so values must not be null. An empty list
        // gives a dialog with a title and no items.
        args.putSerializable("values", values.toArray(new CharSequence[values.size()]));
        args.putSerializable("title", title);
        ChoiceDialog fragment = new ChoiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setItemClickListener(DialogInterface.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        Bundle arguments = getArguments();
        if (arguments != null) {
            items = (CharSequence[]) arguments.getSerializable("values");
            Serializable titleO = arguments.getSerializable("title");
            // The title argument may be a String or an Integer string resource id. Any other value
            // leaves the title null.
            if (titleO instanceof String) {
                title = (String) titleO;
            } else if (titleO instanceof Integer) {
                title = getString((Integer) titleO);
            }

            builder.setTitle(title).setItems(items, (dialog, which) -> onItemClicked(dialog, which));

        }
        // Create the AlertDialog object
        return builder.create();
    }

    private void onItemClicked(DialogInterface dialog, int which) {
        // Taps made before a listener is set are ignored.
        if (itemClickListener != null) {
            itemClickListener.onClick(dialog, which);
        }
    }
}

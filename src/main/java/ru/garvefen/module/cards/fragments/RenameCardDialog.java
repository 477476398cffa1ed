/*
 * Dialog where the user types a new name for a card, prefilled with the current name from the
 * arguments. onCreateView inflates the layout and finds the views, and onViewCreated fills the
 * field and wires the two buttons. The rename button sends the card number and the typed text to
 * WebService.renameCard. On success it drops the cached card list and this card's cached detail,
 * refreshes the host screen and closes. On failure the ErrorHandler shows the error and the dialog
 * stays open.
 */
package ru.garvefen.module.cards.fragments;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import ru.garvefen.mobilebanksdk.dto.response.CardDetailResponse;
import ru.garvefen.mobilebanksdk.dto.response.CardsResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.config.CacheHelpers;
import ru.garvefen.mobilebanksdk.support.ErrorHandler;
import ru.garvefen.module.cards.R;
import ru.garvefen.module.cards.activity.CardDetailActivity;
import rx.functions.Action1;

public class RenameCardDialog extends DialogFragment {

    /**
     * Package-private views that bindViews sets; they are usable only after onCreateView.
     */
    Button cancelButton;
    Button renameButton;
    EditText nameField;

    /**
     * Created in each onCreateView with the fragment's context; it handles both unsuccessful
     * responses and stream errors.
     */
    private ErrorHandler errorPresenter;

    /**
     * The number identifies the card for both the request and the cache key; the name is only the
     * starting text of the field.
     */
    public static RenameCardDialog newInstance(String number, String name) {
        RenameCardDialog dialog = new RenameCardDialog();
        Bundle b = new Bundle();
        b.putString("number", number);
        b.putString("name", name);
        dialog.setArguments(b);
        return dialog;
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        errorPresenter = new ErrorHandler(getContext());

        //Remove title
        this.getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the inflated layout draw the dialog's visible
        // shape.
        this.getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = inflater.inflate(R.layout.rename_card_dialog_layout, null);

        bindViews(v);

        return v;
    }

    private void bindViews(View v) {
        cancelButton = (Button) v.findViewById(R.id.cancel_button);
        renameButton = (Button) v.findViewById(R.id.rename_button);
        nameField = (EditText) v.findViewById(R.id.new_name);
    }

    @Override public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after bindViews, so nameField is already set; a null name leaves the field empty.
        nameField.setText(getArguments().getString("name"));

        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override public void onClick(View v) {
                dismiss();
            }
        });

        renameButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                submitRename();
            }
        });

    }

    /*
      Обновление названия карты.
     */
    private void submitRename() {
        // Sends the field text exactly as typed.
        WebService.renameCard(
                getArguments().getString("number"),
                nameField.getText().toString())
                .subscribe(new Action1() {
                    @Override public void call(Object response) {
                        handleRenameResponse((MainResponse) response);
                    }

                    public void handleRenameResponse(MainResponse response) {
                        Activity activity = getActivity();
                        // A null activity means the fragment was detached before the reply, and
                        // the reply is dropped.
                        if (activity == null) {
                            return;
                        }

                        if (response.isSuccess()) {
                            // Both cache entries are cleared before the reload, so the refreshed
                            // screen does not reuse data that holds the old name.
                            WebService.removeCached(CardsResponse.class);
                            WebService.removeCachedKey(CardDetailResponse.class,
                                    CacheHelpers.CacheKeys.cardDetailKey(getArguments().getString("number")));
                            // A CardDetailActivity reloads its card in place; any other host
                            // activity is recreated.
                            if (activity instanceof CardDetailActivity) {
                                ((CardDetailActivity) activity).loadCardDetail();
                            } else {
                                activity.recreate();
                            }
                            // Dismisses only on success; on failure the dialog stays open so the
                            // user can try again.
                            dismiss();
                        } else {
                            errorPresenter.handle(response);
                        }
                    }
                }, WebService.errorHandler(errorPresenter));
    }
}

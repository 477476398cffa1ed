/*
 * Pairs the result screen's view, which the presenter drives to show dialogs, toggle rows and mark
 * finished actions, with the presenter, which the activity calls on clicks and dialog
 * confirmations.
 */
package ru.garvefen.mobilebanksdk.activity;

import android.content.Context;

import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface ResultContract {
    interface ResultContractView extends ScreenView {
        void showResult(boolean isSuccessful);
        void openMainScreen();
        void showSaveTemplateDialog();
        void onTemplateSaved();
        void showEmailDialog();
        void onReceiptSent();
        void setSaveTemplateVisible(boolean visible);
        void setSendReceiptVisible(boolean visible);
        void setBindCardVisible(boolean visible);
        void onCardBound();
    }

    interface ResultContractPresenter extends BasePresenter {
        void onDoneClicked();
        void onSaveTemplateClicked();
        void onSendReceiptClicked();
        void bindCard();
        void saveTemplate(String templateName);
        void sendReceipt(String email);
        /**
         * Returns the bind-card confirmation text, or null when no card number is known.
         */
        String getMessage(Context context);
    }
}

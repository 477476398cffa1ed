package ru.garvefen.mobilebanksdk.messages;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.view.WindowManager;

import ru.garvefen.mobilebanksdk.display.DialogHelper;

/**
 * Предоставляет методы для работы с диалоговыми окнами, показывает сообщения
 */
public class AlertManager {
    private Context context;

    public AlertManager(Context context) {
        this.context = context;
    }

    /**
     * Показывает диалоговое окно
     *
     * @param message  Текст диалогового окна
     * @param title    Заголовок диалогового окна
     * @param listener Обработчик нажатия на кнопку
     */
    public void showAlert(String message, String title, DialogInterface.OnClickListener listener) {
        // A window token that is no longer valid, for example after the activity has gone, is only
        // logged, so the call shows nothing and the listener never runs.
        try {
            DialogHelper.showDialog(context, title, message, listener);
        } catch (WindowManager.BadTokenException e) {
            Log.e("AlertManager", "Error while show alert dialog", e);
        }
    }

    /**
     * Показывает диалоговое окно без заголовка
     *
     * @param message  Текст диалогового окна
     * @param listener Обработчик нажатия на кнопку
     */
    public void showAlert(String message, DialogInterface.OnClickListener listener) {
        showAlert(message, null, listener);
    }

    /**
     * Показывает диалоговое окно, которое закрывается по нажатию на кнопку
     *
     * @param message Текст диалогового окна
     */
    public void showMessage(String message) {
        // Each message gets its own listener, whose only job is to close the dialog on a button
        // press.
        showAlert(message, new DismissListener());
    }

    /**
     * Показывает диалоговое окно, которое закрывается по нажатию на кнопку
     *
     * @param messageRes Идентификатор текста диалогового окна
     */
    public void showMessage(int messageRes) {
        // The id goes through this manager's context, so the text comes from that context's
        // resources.
        showMessage(context.getString(messageRes));
    }

    private static class DismissListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
}

package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebanksdk.support.ErrorHandler;

/**
 * Интерфейс за которым скрываются все детали реализации MVP для конкретной платформы.
 */
public interface ScreenView {

    /**
     * Показать сообщение об ошибке
     * @param res идентификатор текста ошибки
     */
    void showMessageRes(@StringRes int res);

    /**
     * Показать сообщение об ошибке
     * @param error текст ошибки
     */
    void showMessage(String error);

    /**
     * Передача результата для вызывающего фрагмента
     * @param resultCode код результата
     * @param data данные результата
     */
    void setResult(int resultCode, Intent data);

    /**
     * Завершить экран
     */
    void finishScreen();

    /**
     * Указание слушателя завершения активити для обработки отмены активити системой
     * @param listener обработчик события системой
     */
    void setCancelListener(DialogInterface.OnCancelListener listener);

    /**
     * Показать прогресс-бар
     */
    void showProgress();

    /**
     * @return обработчик для навигации
     */
    @NonNull
    ErrorHandler getNavigator();
}

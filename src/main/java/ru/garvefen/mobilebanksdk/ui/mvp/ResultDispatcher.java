package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.Intent;

/**
 * Интерфейс для регистрации активити для обработки результатов
 */
public interface ResultDispatcher {

    /**
     * Регистрация активити для обработки результатов
     * @param listener обработчик результатов
     */
    void dispatch(ResultListener listener, Intent intent);
}

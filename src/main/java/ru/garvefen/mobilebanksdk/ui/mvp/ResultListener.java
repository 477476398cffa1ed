package ru.garvefen.mobilebanksdk.ui.mvp;

import android.content.Intent;

/**
 * Интерфейс для обработки результатов активити
 */
public interface ResultListener {

    /**
     * Обработка результата активити
     * @param data данные из intent
     * @param resultCode код результата активити
     */
    void onResult(Intent data, int resultCode);
}

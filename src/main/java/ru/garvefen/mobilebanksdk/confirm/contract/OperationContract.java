package ru.garvefen.mobilebanksdk.confirm.contract;

import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;

public interface OperationContract {

    /**
     * Screen side of an online operation result; T is the result type shown in the dialog.
     */
    interface OperationPresenterView<T> extends ScreenView {

        /**
         * Показать статус последней операции
         * @param operationStatus статус последней операции
         */
        void showOperationStatus(OperationStatus operationStatus);

        /**
         *  Показать диалоговое окно с информацией из результата выполнения операции
         * @param result результат выполнения транзакции
         * @param cancel является ли диалоговое окно результата закрываемым
         * @param callback сообщение
         */
        void showResult(T result, boolean cancel, @Nullable TextOrResource callback);

        /**
         * Открыть окно запуска триггера подтверждения
         * @param module модуль запуска триггера подтверждения
         * @param operation сконфигурированная онлайн-операция
         */
        void openConfirmation(RecentLauncher module, Operation operation);

        /**
         *  Показать/скрыть кнопку подтверждения операции
         * @param visibility видимость кнопки подтверждения
         */
        void setConfirmVisible(boolean visibility);

        /**
         *  Показать/скрыть кнопку отмены операции
         * @param visibility видимость кнопки отмены
         */
        void setCancelVisible(boolean visibility);

        /**
         * Установить признак возможности отмены операции
         * @param cancelable можно ли отменить операцию
         */
        void setStatusButtonsVisible(boolean cancelable);

        /**
         *  Скрыть диалоговое окно с результатом последней операции
         */
        void hideDialog();

        /**
         *  Включить/выключить кнопку проверки статуса операции
         * @param enabled доступность кнопки
         */
        void setStatusButtonEnabled(boolean enabled);

        /**
         *  Включить/выключить кнопку отмены операции
         * @param enabled доступность кнопки
         */
        void setCancelButtonEnabled(boolean enabled);

        /**
         * Получение статуса выполненной операции по индексу
         * @param position индекс статуса
         * @return статус по индексу
         */
        OperationStatus.StatusType getStatusType(int position);
    }

    /**
     * Presenter side: callbacks the screen sends when the user asks for status, cancellation or
     * closes the dialog.
     */
    interface OperationView extends ConfirmationContract.ConfirmationContractView {
        /**
         * Уведомить, о необходимости получить статус операции по интересуемому Tid
         */
        void onStatusRequested();

        /**
         * Уведомить, о необходимости отменить интересуемую операцию
         * @param needHideDialog признак закрытия текущего диалогового окна
         */
        void onCancelRequested(boolean needHideDialog);

        /**
         * Уведоиить, что текущее диалоговое окно было закрыто
         */
        void onDialogClosed();
    }
}

package ru.garvefen.mobilebanksdk.ui.mvp;

/**
 * Presenter lifecycle: onAttach first, dispose last.
 */
public interface BasePresenter {

    /**
     * Первоначальный вызов презентера
     */
    void onAttach();

    /**
     * Выполняется ли обработка команды в данный момент
     * @return true, если идет процесс обработки команды
     */
    boolean isBusy();

    /**
     * Освобождение ресурсов, в том числе отписка от событий.
     */
    void dispose();
}

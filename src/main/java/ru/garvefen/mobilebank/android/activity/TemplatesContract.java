/*
 * Pairs the templates screen with its presenter: the presenter loads, deletes and renames
 * templates and pushes the results to the view, which can also hand back its current list.
 */
package ru.garvefen.mobilebank.android.activity;

import android.support.annotation.NonNull;

import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.ui.mvp.BasePresenter;
import ru.garvefen.mobilebanksdk.ui.mvp.ScreenView;

public interface TemplatesContract {
    interface TemplatesView extends ScreenView {
        void showTemplates(List<Operation> operations);
        void removeTemplate(Operation operation);
        /**
         * Implementations return an empty list rather than null.
         */
        @NonNull
        List<Operation> getTemplates();
    }

    interface Presenter extends BasePresenter {
        void loadTemplates();
        void deleteTemplate(Operation operation);
        void renameTemplate(Operation operation, String newName);
        void detach();
    }
}

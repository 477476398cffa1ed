/*
 * Presents the confirmation strategies passed in as a list dialog and reports the one the user
 * picks. newInstance stores the strategies in the fragment arguments as an array. onCreateDialog
 * reads them back, resolves them to confirmation modules through ModuleLookup and shows one title
 * per module. A tap hands that module's operation type to the listener set with setListener.
 */
package ru.garvefen.mobilebanksdk.confirm;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.common.ConfirmationRequest;
import ru.garvefen.mobilebanksdk.modulity.module.OperationConfirmationModule;

public class ConfirmTypeDialog extends CancelListenerDialogFragment {

    /**
     * Ключ аргумента с типами подтверждения.
     */
    private static final String CONFIRM_TYPES = "confirm_types";

    /**
     * Plain field set through setListener after the dialog is created; null is allowed.
     */
    @Nullable
    private OnSelectListener listener;

    /**
     * Создаёт диалог.
     *
     * @param confirmTypes типы подтвержения.
     * @return Диалог выбора типа подтверждения.
     */
    public static ConfirmTypeDialog newInstance(final List<ConfirmationRequest.ConfirmationStrategy> confirmTypes) {
        final Bundle args = new Bundle();
        // The list becomes an array so the Bundle can hold it as one Serializable value;
        // getConfirmTypes casts it back to this exact array type.
        final ConfirmationRequest.ConfirmationStrategy[] types = confirmTypes.toArray(new ConfirmationRequest.ConfirmationStrategy[confirmTypes.size()]);
        args.putSerializable(CONFIRM_TYPES, types);

        ConfirmTypeDialog dialog = new ConfirmTypeDialog();
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {

        // Titles are built in the same order as modules, so the item index the dialog reports also
        // indexes modules in notifySelected.
        final List<OperationConfirmationModule> modules = ModuleLookup.findModules(getConfirmTypes());
        final List<CharSequence> titles = new ArrayList<>(modules.size());

        for (final OperationConfirmationModule module : modules) {
            titles.add(getString(module.getTitleRes()));
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.select_confirmation_type)
                .setItems(titles.toArray(new CharSequence[titles.size()]), (dialog, which) -> {
                    notifySelected(modules, dialog, which);
                });
        return builder.create();
    }

    /**
     * Уведомляет что метод подтвержения выбран.
     *
     * @param modules  все доступные модули подтверждения операции.
     * @param dialog   диалог.
     * @param position индекс.
     */
    private void notifySelected(List<OperationConfirmationModule> modules,
                                final DialogInterface dialog,
                                final int position) {

        // With no listener the tap still closes the dialog, but the choice is dropped.
        if (listener != null) {
            listener.onSelect(modules.get(position).getOperationType());
        }
    }

    /**
     * Получить все доступные типы подтверждения.
     *
     * @return коллекция типов подтвержения.
     */
    @NonNull
    private List<ConfirmationRequest.ConfirmationStrategy> getConfirmTypes() {
        final Bundle args = getArguments();
        // Missing arguments and a missing entry both yield an empty list, which gives a dialog
        // with a title and no items.
        if (args == null) {
            return Collections.emptyList();
        }

        final ConfirmationRequest.ConfirmationStrategy[] types = (ConfirmationRequest.ConfirmationStrategy[]) args.getSerializable(CONFIRM_TYPES);
        if (types == null) {
            return Collections.emptyList();
        }
        return Arrays.asList(types);
    }

    public void setListener(@Nullable final OnSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
        super.onCancel(dialog);
    }

    public interface OnSelectListener {
        void onSelect(ConfirmationRequest.ConfirmationStrategy type);
    }
}

/*
 * Module for transfers: it supplies the menu entry that opens TransfersActivity and decides
 * whether the module is active. It also checks whether a transfer operation can be started and
 * launches TransfersActivity with optional source and target entries. isAvailable hands the
 * decision to whichever module ModuleLocator finds for the transfer.
 */
package ru.garvefen.mobilebank.android.modulity.facilities;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

import ru.garvefen.mobilebank.android.activity.transfer.TransfersActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.AccessChecker;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.menu.ActivityEntry;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleDescriptor;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.StartCondition;
import ru.garvefen.mobilebanksdk.modulity.module.Switchable;

@ModuleId("transfers")
public class TransfersModule implements Switchable, ModuleDescriptor, StartCondition {

    @Override
    public ActivityEntry getGroup() {
        return new ActivityEntry<>(R.string.transfers, R.drawable.ic_sidebar_transfer,
                TransfersActivity.class);
    }

    @Override
    public boolean isActive() {
        // Requires at least one module listed by ModuleLocator with null filters, as well as a
        // true result from AccessChecker.hasNoAttribute for transfers.
        return !ModuleLocator.listModules(null, null).isEmpty()
                && AccessChecker.hasNoAttribute("transfers");
    }

    @Override
    public boolean isAvailable(Context context, Operation operation) {
        // Any operation that is not a TransferOperation, including null, is unavailable.
        if (!(operation instanceof TransferOperation)) {
            return false;
        }
        TransferOperation transfer = (TransferOperation) operation;
        ModuleHandler handler = ModuleLocator.findModuleFor(transfer);
        if (handler != null) {
            // The event is logged whenever a handler is found, before canStart is asked, so it is
            // recorded even when canStart returns false.
            Answers.getInstance().logCustom(new CustomEvent("Open transfer from template"));
            return handler.canStart(context, transfer);
        } else {
            return false;
        }
    }

    public void startTransfer(Context context, @Nullable MenuEntry source,
                              @Nullable MenuEntry target) {
        // Either entry may be null and is stored under the source or target key;
        // TransfersActivity.start receives the bundle.
        Bundle args = new Bundle();
        args.putSerializable("source", source);
        args.putSerializable("target", target);

        TransfersActivity.start(context, args);
    }

    @Override
    public int getIconRes() {
        return 200;
    }

    @Override
    public String getName() {
        return "transfers_menu";
    }
}

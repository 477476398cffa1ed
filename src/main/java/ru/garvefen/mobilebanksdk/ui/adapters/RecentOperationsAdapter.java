/*
 * Shows recent transfers and payments below a fixed favorites header in a RecyclerView. The
 * constructor wraps each Operation in a RecentListItem whose view type comes from the operation's
 * type string, and the header is always at position 0. Transfers are drawn from the ModuleHandler
 * that ModuleLocator finds for them, and payments from their provider name, category and image;
 * both kinds share one row layout. Taps and confirmed deletions go out through the listener
 * interfaces. While editMode is on, taps are ignored, statuses are hidden and a delete control is
 * shown.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.BankFlavor;
import ru.garvefen.mobilebanksdk.display.AccountType;
import ru.garvefen.mobilebanksdk.display.CardResources;
import ru.garvefen.mobilebanksdk.display.DateFormatter;
import ru.garvefen.mobilebanksdk.display.ModuleLocator;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public class RecentOperationsAdapter extends RecyclerView.Adapter {

    /**
     * View types stored in each RecentListItem; any other type is inflated as the favorites
     * header.
     */
    private final int TYPE_HEADER = 1;
    private final int TYPE_OPERATION = 2;
    private final int TYPE_PAYMENT = 3;
    /**
     * Used to inflate rows and to build confirmation dialogs.
     */
    private Context context;
    /**
     * When true, rows show their delete control, hide their status and secondary icon, and ignore
     * taps.
     */
    private boolean editMode;
    /**
     * Position 0 always holds the header item; removeOperation relies on that.
     */
    private List<RecentListItem> items = new ArrayList<>();
    /**
     * Run when the favorites header is tapped; it may be null.
     */
    private VoidAction action;
    private DeleteListener deleteListener;
    private PaymentListener paymentListener;
    private TransferListener transferListener;
    private ImageLoader imageLoader = ImageLoaderFactory.create();

    public RecentOperationsAdapter(Context context, List<Operation> itemList) {
        super();
        this.context = context;
        this.editMode = false;
        // The header goes in first, so operations start at position 1.
        items.add(new RecentListItem());
        for (Operation item : itemList) {
            items.add(new RecentListItem(item));
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_OPERATION) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_recent_operation, parent, false);
            return new RecentOperationViewHolder(view);
        } else if (viewType == TYPE_PAYMENT) {
            View view = LayoutInflater.from(context).inflate(R.layout.list_item_recent_operation, parent, false);
            return new RecentPaymentViewHolder(view);
        } else {
            View view = LayoutInflater.from(context).inflate(R.layout.payment_favorites_header, parent, false);
            return new FavoritesHeaderViewHolder(view);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // RecentPaymentViewHolder extends RecentOperationViewHolder, so it must be tested first or
        // payments would be bound as transfers.
        if (holder instanceof RecentPaymentViewHolder) {
            bindPayment((RecentPaymentViewHolder) holder, pos);
        } else if (holder instanceof RecentOperationViewHolder) {
            bindRecentOperation((RecentOperationViewHolder) holder, pos);
        } else if (holder instanceof FavoritesHeaderViewHolder) {
            ((FavoritesHeaderViewHolder) holder).container.setOnClickListener(this::onFavoritesClick);
        }
    }

    private void onFavoritesClick(View view) {
        if (action != null) {
            action.action();
        }
    }

    @SuppressLint("ResourceType")
    private void bindRecentOperation(RecentOperationViewHolder holder, int pos) {
        // Rows whose entry is not a TransferOperation are left unbound.
        Operation item = items.get(pos).entry;
        if (!(item instanceof TransferOperation)) {
            return;
        }
        TransferOperation transfer = (TransferOperation) item;
        ModuleHandler module = ModuleLocator.findModuleFor(transfer);
        // A transfer with no matching module has its container hidden and gets no click or delete
        // handlers.
        if (module == null) {
            holder.container.setVisibility(View.GONE);
            return;
        } else {
            holder.container.setVisibility(View.VISIBLE);
            holder.icon.setImageResource(module.getConfig().getIconRes());
            holder.title.setText(module.getConfig().getTitleRes());
            // A negative subtitle resource means the module has no subtitle.
            if (module.getConfig().getSubtitleRes() >= 0) {
                holder.subtitle.setText(module.getConfig().getSubtitleRes());
                holder.subtitle.setVisibility(View.VISIBLE);
            } else {
                // Visibility is set to GONE here and back to VISIBLE above when a subtitle exists.
                holder.subtitle.setVisibility(View.GONE);
            }
        }

        // The handler checks editMode at tap time, not at bind time.
        holder.container.setOnClickListener((v) -> onTransferClick(module, transfer, v));
        // For BOA, the second argument is true only when the source is an account or a linked
        // account; other flavors always pass false.
        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            holder.date.setText(DateFormatter.formatTimestamp(transfer.getTimestamp(), transfer.getSourceType() == AccountType.ACCOUNT || transfer.getSourceType() == AccountType.LINKED_ACCOUNT));
        } else {
            holder.date.setText(DateFormatter.formatTimestamp(transfer.getTimestamp(), false));
        }
        bindStatus(holder, transfer.getOperationStatuses());
        holder.editGroup.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.secondaryIcon.setVisibility(editMode ? View.GONE : View.VISIBLE);
        // The delete control is wired even outside edit mode; it is only hidden then.
        holder.editGroup.setOnClickListener((v) -> confirmDeleteOperation(transfer, v));
    }

    /**
     * Taps are forwarded only outside edit mode and only when a listener is set.
     */
    private void onTransferClick(ModuleHandler module, TransferOperation transfer, View v) {
        if (!editMode && transferListener != null) {
            transferListener.onTransferTouch(module, transfer);
        }
    }

    /**
     * Without a delete listener no dialog appears. On OK, only the transfer's uid goes to the
     * listener; the row stays in place until removeOperation is called.
     */
    private void confirmDeleteOperation(TransferOperation transfer, View v) {
        if (deleteListener == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.recent_delete_confirm)
                .setPositiveButton(R.string.ok, (di, which) -> deleteOperation(transfer, di, which))
                .setNegativeButton(R.string.cancel, RecentOperationsAdapter::cancelDialog);
        builder.create().show();
    }

    private void deleteOperation(TransferOperation transfer, DialogInterface di, int which) {
        deleteListener.onDeleteAction(transfer.getUid());
    }

    private static void cancelDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void bindPayment(RecentPaymentViewHolder holder, int pos) {
        Operation item = items.get(pos).entry;
        if (!(item instanceof PaymentOperation)) {
            return;
        }
        PaymentOperation payment = (PaymentOperation) item;
        // Falls back to the generic recent-payment string from the application context when the
        // provider name is null.
        String title = payment.getProviderName() != null ? payment.getProviderName() :
                BaseBankApplication.getAppContext().getString(R.string.Recent_payment);
        holder.title2.setText(title);
        holder.subtitle2.setText(payment.getCategoryName());

        imageLoader.load(holder.image, payment.getImage(), true);

        if (BankFlavor.getCurrent() == BankFlavor.BOA) {
            holder.date2.setText(DateFormatter.formatTimestamp(payment.getTimestamp(), payment.getSourceType() == AccountType.ACCOUNT || payment.getSourceType() == AccountType.LINKED_ACCOUNT));
        } else {
            holder.date2.setText(DateFormatter.formatTimestamp(payment.getTimestamp(), false));
        }
        bindStatus(holder, payment.getOperationStatuses());
        holder.editGroup2.setVisibility(editMode ? View.VISIBLE : View.GONE);
        holder.secondaryImage.setVisibility(editMode ? View.GONE : View.VISIBLE);
        holder.editGroup2.setOnClickListener((v) -> confirmDeletePayment(payment, v));
        // root is the same view as the transfer container, so a payment tap covers the same area
        // as a transfer tap.
        holder.root.setOnClickListener((v) -> onPaymentClick(payment, v));
    }

    /**
     * Same flow as confirmDeleteOperation, but with the payment's uid.
     */
    private void confirmDeletePayment(PaymentOperation payment, View v) {
        if (deleteListener == null) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.recent_delete_confirm)
                .setPositiveButton(R.string.ok, (di, which) -> deletePayment(payment, di, which))
                .setNegativeButton(R.string.cancel, RecentOperationsAdapter::dismissDialog);
        builder.create().show();
    }

    private void deletePayment(PaymentOperation payment, DialogInterface di, int which) {
        deleteListener.onDeleteAction(payment.getUid());
    }

    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void onPaymentClick(PaymentOperation payment, View v) {
        if (!editMode && paymentListener != null) {
            paymentListener.onPaymentTouch(payment);
        }
    }

    /**
     * Takes the base holder type, so payments use it too. The label of the first status shows only
     * outside edit mode; a null or empty list hides the status view.
     */
    private void bindStatus(RecentOperationViewHolder holder, List<OperationStatus> operationStatuses) {
        if (!editMode && operationStatuses != null && !operationStatuses.isEmpty()) {
            holder.status.setText(CardResources.operationStatusLabel(operationStatuses.get(0).getType()));
            holder.status.setVisibility(View.VISIBLE);
        } else {
            holder.status.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Removes the first item whose uid equals rid. position starts at 0, the header's index, so 0
     * also means not found and the header can never be removed. For example, in [header, A, B] the
     * uid of B removes position 2. rid must not be null once any operation is present.
     */
    public void removeOperation(String rid) {
        int position = 0;
        for (int i = 0; i < items.size(); i++) {
            RecentListItem item = items.get(i);
            if (item.entry != null && rid.equals(item.entry.getUid())) {
                position = i;
                break;
            }
        }
        if (position > 0) {
            items.remove(position);
            notifyItemRemoved(position);
        }
    }

    /**
     * Rebinds every row, so edit controls, statuses and icons switch together.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        notifyDataSetChanged();
    }

    public void setAction(VoidAction action) {
        this.action = action;
    }

    public void setDeleteListener(DeleteListener deleteListener) {
        this.deleteListener = deleteListener;
    }

    public void setPaymentListener(PaymentListener paymentListener) {
        this.paymentListener = paymentListener;
    }

    public void setTransferListener(TransferListener transferListener) {
        this.transferListener = transferListener;
    }

    /**
     * Receives a tap on a transfer row together with the module found for it.
     */
    public interface TransferListener {

        void onTransferTouch(ModuleHandler module, TransferOperation op);
    }

    /**
     * Receives a tap on a payment row outside edit mode.
     */
    public interface PaymentListener {

        void onPaymentTouch(PaymentOperation payment);
    }

    /**
     * Receives the uid of an operation whose deletion the user confirmed.
     */
    public interface DeleteListener {

        void onDeleteAction(String rid);
    }

    /**
     * The header's clickable area, found by id, runs the adapter's action on tap.
     */
    private static final class FavoritesHeaderViewHolder extends RecyclerView.ViewHolder {
        View container;

        FavoritesHeaderViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.item);
        }
    }

    private static class RecentOperationViewHolder extends RecyclerView.ViewHolder {

        View container;
        ImageView icon;
        ImageView secondaryIcon;
        TextView title;
        TextView subtitle;
        TextView date;
        View editGroup;
        TextView status;

        RecentOperationViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.view);
            icon = (ImageView) itemView.findViewById(R.id.image);
            secondaryIcon = (ImageView) itemView.findViewById(R.id.image1);
            title = (TextView) itemView.findViewById(R.id.title);
            subtitle = (TextView) itemView.findViewById(R.id.text);
            date = (TextView) itemView.findViewById(R.id.date);
            editGroup = itemView.findViewById(R.id.edit_group);
            status = (TextView) itemView.findViewById(R.id.status);
        }
    }

    /**
     * Looks up the same view ids as its parent into its own fields, so root, image, title2 and the
     * rest point to the same views as container, icon, title and so on.
     */
    private static final class RecentPaymentViewHolder extends RecentOperationViewHolder {

        View root;
        ImageView image;
        ImageView secondaryImage;
        TextView title2;
        TextView subtitle2;
        TextView date2;
        View editGroup2;

        RecentPaymentViewHolder(View itemView) {
            super(itemView);
            root = itemView.findViewById(R.id.view);
            image = (ImageView) itemView.findViewById(R.id.image);
            secondaryImage = (ImageView) itemView.findViewById(R.id.image1);
            title2 = (TextView) itemView.findViewById(R.id.title);
            subtitle2 = (TextView) itemView.findViewById(R.id.text);
            date2 = (TextView) itemView.findViewById(R.id.date);
            editGroup2 = itemView.findViewById(R.id.edit_group);
        }
    }

    /**
     * Pairs an operation with its view type; the no-argument form is the header and has a null
     * entry.
     */
    private class RecentListItem {

        int viewType;
        Operation entry;

        RecentListItem() {
            viewType = TYPE_HEADER;
        }

        RecentListItem(Operation entry) {
            this.entry = entry;
            // Only the exact type string "payment" makes a payment row; getType() must not return
            // null.
            if (entry.getType().equals("payment")) {
                this.viewType = TYPE_PAYMENT;
            } else {
                this.viewType = TYPE_OPERATION;
            }
        }
    }
}

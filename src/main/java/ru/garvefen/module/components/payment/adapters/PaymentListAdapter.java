/*
 * Builds a sectioned RecyclerView list of Result rows: an optional header, then a titled section
 * of payment categories and a titled section of transfers. Through the query constructor, it
 * builds an empty-results row showing the search text instead. The type each Result reports picks
 * the holder in onCreateViewHolder, and onBindViewHolder dispatches on the holder's class to a
 * bind method. Payment and transfer rows hand their value to the matching click listener, while
 * the header calls a VoidAction. The row list does not change after construction.
 */
package ru.garvefen.module.components.payment.adapters;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.dto.common.PaymentCategory;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.support.ImageLoader;
import ru.garvefen.mobilebanksdk.support.ImageLoaderFactory;
import ru.garvefen.mobilebanksdk.capabilities.CapabilitiesManager;
import ru.garvefen.mobilebanksdk.ui.adapters.Result;
import ru.garvefen.mobilebanksdk.ui.history.rows.TextRowViewHolder;
import ru.garvefen.mobilebanksdk.ui.history.rows.TransferRowViewHolder;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import ru.garvefen.mobilebanksdk.utils.listeners.ItemClickListener;
import ru.garvefen.mobilebanksdk.utils.listeners.RecyclerItemClickListener;
import ru.garvefen.module.components.R;

public class PaymentListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * These are the row types for category and transfer entries. Header, title and empty rows use
     * the literal types 3, 1 and 4 matched in onCreateViewHolder.
     */
    private final int TYPE_PAYMENT = 100;
    private final int TYPE_TRANSFER = 200;

    private final List<Result<Object>> items;
    private ImageLoader imageLoader = ImageLoaderFactory.create();
    private VoidAction headerClickListener;
    private RecyclerItemClickListener<PaymentCategory> paymentClickListener;
    private RecyclerItemClickListener<ModuleHandler> transferClickListener;
    /**
     * This is the text for the empty-results row. Only the query constructor sets it; otherwise it
     * stays null.
     */
    private String query;

    @SuppressWarnings("unchecked")
    public PaymentListAdapter(Context context, @Nullable List<PaymentCategory> categories, @Nullable List<ModuleHandler> transfers) {
        // Null lists count as empty, so their sections are skipped.
        if (categories == null) categories = Collections.emptyList();
        if (transfers == null) transfers = Collections.emptyList();
        // The capacity is only a sizing hint. With 2 categories and 1 transfer it is 4, yet
        // header, two titles and three entries make six rows, and the list simply grows.
        items = new ArrayList<>(categories.size() + 1 + transfers.size());

        // The header row appears only when CapabilitiesManager reports at least one supported
        // region.
        if (CapabilitiesManager.getInstance().getSupportedRegions().size() > 0) {
            // header row
            items.add(new Result<>(3));
        }

        // A section title is added only when its section has entries, so an empty list leaves no
        // title behind.
        if (!categories.isEmpty()) {
            Result<Object> titleResult = new Result(context.getString(R.string.payments));
            items.add(titleResult);

            for (PaymentCategory category : categories) {
                Result<Object> result = new Result(category, TYPE_PAYMENT);
                items.add(result);
            }
        }

        if (!transfers.isEmpty()) {
            Result titleResult = new Result(context.getString(R.string.transfers));
            items.add(titleResult);

            for (ModuleHandler transfer : transfers) {
                Result result = new Result(transfer, TYPE_TRANSFER);
                items.add(result);
            }
        }
    }

    public PaymentListAdapter(Context context, String query) {
        // With null lists the delegated constructor leaves at most the header row. When regions
        // exist, the rows are the header at 0 and the query row at 1.
        this(context, null, null);
        addEmptyCategoriesRow(query);
    }

    @Override
    public int getItemViewType(int position) {
        return items.get(position).getType();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        switch (viewType) {
            case 3: // header
                return new HeaderViewHolder(parent);
            case 1: // title
                return new TextRowViewHolder(parent);
            case 4: // empty results
                return new EmptyCategoriesViewHolder(parent);
            case TYPE_PAYMENT:
                return new PaymentItemViewHolder(parent);
            case TYPE_TRANSFER:
                return new TransferRowViewHolder(parent);
        }

        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Result<Object> item = items.get(position);

        // Dispatch goes by holder class rather than by view type, so each bind method gets the
        // holder it expects.
        if (holder instanceof HeaderViewHolder) {
            bindHeader(holder);

        } else if (holder instanceof TextRowViewHolder) {
            bindTitle((TextRowViewHolder) holder, item);

        } else if (holder instanceof PaymentItemViewHolder) {
            // TYPE_PAYMENT rows were built from PaymentCategory values and TYPE_TRANSFER rows from
            // ModuleHandler values, which is what makes these casts match.
            PaymentCategory payment = (PaymentCategory) item.getValue();
            bindPaymentItem((PaymentItemViewHolder) holder, payment);

        } else if (holder instanceof TransferRowViewHolder) {
            ModuleHandler transfer = (ModuleHandler) item.getValue();
            bindTransferItem((TransferRowViewHolder) holder, transfer);

        } else if (holder instanceof EmptyCategoriesViewHolder) {
            bindQuery((EmptyCategoriesViewHolder) holder, query);

        }
    }

    private void bindHeader(RecyclerView.ViewHolder holder) {
        // Unlike item rows, the header reads headerClickListener only when clicked. A listener set
        // after binding still takes effect, and with none set a click does nothing.
        holder.itemView.setOnClickListener(view -> onHeaderClicked(view));
    }

    private void onHeaderClicked(View view) {
        if (headerClickListener != null) {
            headerClickListener.action();
        }
    }

    private void bindTitle(TextRowViewHolder holder, Result<Object> item) {
        holder.bind(item);
    }

    private void bindQuery(EmptyCategoriesViewHolder holder, String query) {
        holder.textView.setText(query);
    }

    private void bindPaymentItem(PaymentItemViewHolder holder, PaymentCategory item) {
        holder.itemTitle.setText(item.getName());
        imageLoader.load(holder.itemIcon, item.getImage(), true);

        // The listener is taken as it is at bind time; rows bound before setPaymentClickListener
        // keep the older value until rebound, and transfer rows behave the same.
        holder.itemView.setOnClickListener(new ItemClickListener<>(paymentClickListener, item));
    }

    private void bindTransferItem(TransferRowViewHolder holder, ModuleHandler item) {
        // The row draws from the handler's config, while a click passes the whole ModuleHandler.
        holder.bind(item.getConfig());

        holder.itemView.setOnClickListener(new ItemClickListener<>(transferClickListener, item));
    }

    /**
     * This runs after the delegated constructor, so it is always the last row. Its type 4 maps to
     * EmptyCategoriesViewHolder.
     */
    private void addEmptyCategoriesRow(String query) {
        this.query = query;
        // empty results row
        items.add(new Result<>(4));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setHeaderClickListener(VoidAction headerClickListener) {
        this.headerClickListener = headerClickListener;
    }

    public void setPaymentClickListener(RecyclerItemClickListener<PaymentCategory> paymentClickListener) {
        this.paymentClickListener = paymentClickListener;
    }

    public void setTransferClickListener(RecyclerItemClickListener<ModuleHandler> transferClickListener) {
        this.transferClickListener = transferClickListener;
    }

    private class PaymentItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView itemIcon;
        public TextView itemTitle;

        public PaymentItemViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_category_item, parent, false));

            itemIcon = (ImageView) itemView.findViewById(R.id.item_icon);
            itemTitle = (TextView) itemView.findViewById(R.id.item_title);
        }
    }

    /**
     * It has no fields of its own; bindHeader only attaches the click handler.
     */
    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        public HeaderViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.payment_categories_header, parent, false));
        }
    }

    private class EmptyCategoriesViewHolder extends RecyclerView.ViewHolder {
        public TextView textView;

        public EmptyCategoriesViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_empty_payments_categories_view, parent, false));

            textView = (TextView) itemView.findViewById(R.id.text_view);
        }
    }
}

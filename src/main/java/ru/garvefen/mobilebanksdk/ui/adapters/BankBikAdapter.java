/*
 * Autocomplete adapter that searches a bank identifier dictionary as the user types. The filter
 * only schedules a request: input is debounced for half a second on a Handler, then a dictionary
 * request is sent and its reply replaces the item list and notifies observers. Nothing comes back
 * through the normal filter results path. Each request's subscription joins the caller's
 * CompositeSubscription, so the owner decides when they are cancelled.
 */
package ru.garvefen.mobilebanksdk.ui.adapters;

import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.BankDetails;
import ru.garvefen.mobilebanksdk.dto.request.DictionaryContentRequest;
import ru.garvefen.mobilebanksdk.dto.response.DictionaryContentResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import rx.subscriptions.CompositeSubscription;
import rx.Subscription;
import rx.functions.Action1;

public class BankBikAdapter extends BaseAdapter implements Filterable {
    private final String logTag = "BankBikAdapter";
    
    private final int debounceMillis = 500;
    /**
     * A no-argument Handler binds to the looper of the thread that constructs the adapter, so the
     * delayed request runs there and not on the filter's worker thread.
     */
    private Handler handler = new Handler();
    /**
     * Never null, because setItems swaps in an empty list when given null.
     */
    private List<BankDetails> items = Collections.emptyList();
    private CompositeSubscription subscriptions;

    public BankBikAdapter(CompositeSubscription subscriptions) {
        this.subscriptions = subscriptions;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return getItemAt(position);
    }

    public BankDetails getItemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay stable when the list is replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BankDetails item = getItemAt(position);
        View view;
        BankBikViewHolder holder;
        if (convertView == null) {
            // Inflated without a parent, so layout params from the row root are not applied.
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_bank_bik, null);
            holder = new BankBikViewHolder(view);
            view.setTag(holder);
        } else {
            holder = (BankBikViewHolder) convertView.getTag();
            view = convertView;
        }
        
        holder.nameView.setText(item.name);
        holder.bikView.setText(item.bic);
        return view;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                scheduleFilter(constraint);
                return null;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // items are applied when the dictionary request completes
            }

            @Override
            public CharSequence convertResultToString(Object resultValue) {
                // The bank name is the text the autocomplete field shows after a suggestion is
                // picked.
                return ((BankDetails) resultValue).name;
            }
        };
    }

    /**
     * Clearing every pending callback before posting means only the last text typed within 500 ms
     * sends a request: typing ab and then abc inside that window sends only abc. A null constraint
     * just cancels the pending request.
     */
    private void scheduleFilter(CharSequence text) {
        handler.removeCallbacksAndMessages(null);
        if (text == null) return;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                requestBanks(text.toString());
            }
        }, debounceMillis);
    }

    /**
     * Requests at most 50 entries of the BIC dictionary, with the typed text as the filter value
     * over the name and bic attributes.
     */
    private void requestBanks(String filterValue) {
        DictionaryContentRequest request = new DictionaryContentRequest();
        request.dictionaryCode = DictionaryContentRequest.Dictionary.BIC;
        request.filterAttr = Arrays.asList("name", "bic");
        request.limit = 50;
        request.filterValue = filterValue;
        Subscription subscription = WebService.getDictionary(request)
                .subscribe(new Action1() {
                    @Override
                    public void call(Object o) {
                        onResponse((DictionaryContentResponse) o);
                    }

                    public void onResponse(DictionaryContentResponse response) {
                        setItems(response.items);
                    }
                }, new Action1() {
                    @Override
                    public void call(Object o) {
                        onError((Throwable) o);
                    }

                    // A failed request is logged and empties the list, so earlier suggestions are
                    // cleared.
                    public void onError(Throwable throwable) {
                        Log.e(logTag, "Error accrue while request dictionary of bic:", throwable);
                        setItems(null);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Null input becomes an empty list, which keeps getCount and getItemAt working.
     */
    private void setItems(List<BankDetails> items) {
        this.items = items != null ? items : Collections.<BankDetails>emptyList();
        notifyDataSetChanged();
    }

    private class BankBikViewHolder {
        TextView nameView;
        TextView bikView;

        private BankBikViewHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.text_name);
            bikView = (TextView) view.findViewById(R.id.text_bik);
        }
    }
}

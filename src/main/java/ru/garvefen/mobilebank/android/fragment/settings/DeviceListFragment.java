/*
 * Shows the devices returned by WebService.getDevices in a list with a text header and footer, and
 * lets the user check several rows in a contextual action bar and delete them. onViewCreated wires
 * the list, the DeviceAdapter and the multi-choice listener, then starts the load. The load
 * callback fills the adapter and sets the header and footer texts through updateCounts. Deleting
 * sends one detach request per checked device and removes those devices from the adapter at once,
 * without waiting for the replies. Failures from either request are passed to navigationHelper.
 */
package ru.garvefen.mobilebank.android.fragment.settings;

import android.content.Context;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DateFormatter;
import ru.garvefen.mobilebanksdk.dto.common.Device;
import ru.garvefen.mobilebanksdk.dto.response.DevicesListResponse;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.fragment.BaseFragment;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;

import rx.functions.Action1;

public class DeviceListFragment extends BaseFragment {

    /**
     * Progress view shown while the device list loads; both the success and the error callback
     * hide it again.
     */
    private View loadIndicator;

    /**
     * Used only to read this device's id, so getView can mark the row of the current device.
     */
    private CryptoProvider cryptoProvider = CryptoProviderFactory.create();

    /**
     * Header and footer rows whose texts updateCounts switches depending on whether any device
     * remains.
     */
    private View headerView;

    private View footerView;

    private ListView listView;

    private DeviceAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.device_list_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadIndicator = view.findViewById(R.id.load_indicator);
        listView = (ListView) view.findViewById(R.id.listView);

        // Both are added before setAdapter, so the list wraps the adapter with them; they also
        // shift list positions by one, which deleteSelected has to account for.
        headerView = getActivity().getLayoutInflater().inflate(R.layout.list_text_header, null);
        footerView = getActivity().getLayoutInflater().inflate(R.layout.list_text_footer, null);

        listView.addHeaderView(headerView);
        listView.addFooterView(footerView);

        adapter = new DeviceAdapter(getContext());
        listView.setAdapter(adapter);
        // CHOICE_MODE_MULTIPLE_MODAL starts the action mode from ActionModeCallback on a long
        // press and keeps the checked positions that deleteSelected reads.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ActionModeCallback());

        loadDevices();

        getActivity().setTitle(R.string.menu_devices);
    }

    /**
     * Chooses texts by count: with devices, device_list1 in the header and device_list3 in the
     * footer; with zero, device_list2 and an empty footer. It runs after a load and after each
     * deletion.
     */
    private void updateCounts(int count) {
        if (count > 0) {
            ((TextView)headerView.findViewById(R.id.header_title)).setText(R.string.device_list1);
            ((TextView)footerView.findViewById(R.id.footer_title)).setText(R.string.device_list3);
        } else {
            ((TextView)headerView.findViewById(R.id.header_title)).setText(R.string.device_list2);
            ((TextView)footerView.findViewById(R.id.footer_title)).setText(null);
        }
    }

    private void loadDevices() {
        loadIndicator.setVisibility(View.VISIBLE);
        WebService.getDevices().subscribe(new Action1<DevicesListResponse>() {
            @Override
            public void call(DevicesListResponse response) {
                handleDevicesResponse(response);
            }

            public void handleDevicesResponse(DevicesListResponse response) {
                loadIndicator.setVisibility(View.GONE);

                // On a failed response the list keeps its current contents, and navigationHelper
                // decides what to show.
                if (!response.isSuccess()) {
                    navigationHelper.handle(response);
                    return;
                }

                List<Device> devices = response.getDevices();

                // A null list leaves the adapter and header untouched, so the header keeps its
                // layout text; an empty list still goes through updateCounts and clears the
                // adapter.
                if (devices == null) {
                    return;
                }

                updateCounts(devices.size());
                adapter.replaceDevices(devices);
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleDevicesError(throwable);
            }

            public void handleDevicesError(Throwable t) {
                navigationHelper.handleThrowable(t);
                loadIndicator.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Sends one detach request for devId. Success needs no action because deleteSelected has
     * already removed the row, and a failure is only reported; the row is not put back.
     */
    private void deleteDevice(String devId) {
        WebService.detachDevice(devId).subscribe(new Action1<MainResponse>() {
            @Override
            public void call(MainResponse response) {
                handleDeleteResponse(response);
            }

            public void handleDeleteResponse(MainResponse response) {
                if (!response.isSuccess()) {
                    navigationHelper.handle(response);
                }
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleDeleteError(throwable);
            }

            public void handleDeleteError(Throwable t) {
                navigationHelper.handleThrowable(t);
            }
        });
    }

    private class ActionModeCallback implements AbsListView.MultiChoiceModeListener {

        @Override
        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.delete_menu, menu);
            mode.setTitle(R.string.menu_devices);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                // Deletion runs before finish, because finishing the action mode clears the
                // checked positions that deleteSelected reads.
                deleteSelected();

                // Action picked, so close the CAB
                mode.finish();
                return true;
            } else {
                return false;
            }
        }

        private void deleteSelected() {
            List<Device> toDelete = new ArrayList<>();
            // Positions count the header row, so items are looked up through
            // listView.getAdapter(), which wraps adapter with the header and footer. For a header
            // or footer position getItem returns null, and that entry is skipped. Example: with
            // three devices, checking the second one gives position 2, which maps to adapter index
            // 1.
            SparseBooleanArray checkedItemPositions = listView.getCheckedItemPositions();
            for (int i = 0; i < checkedItemPositions.size(); i++) {
                // The array can keep entries with value false for rows that were unchecked again,
                // so only true values count.
                if (checkedItemPositions.valueAt(i)) {
                    Device device = (Device) listView.getAdapter().getItem(checkedItemPositions.keyAt(i));
                    if(device != null) {
                        toDelete.add(device);
                        deleteDevice(device.getDevid());
                    }
                }
            }

            // Notifications are paused while removing, so the list refreshes once;
            // notifyDataSetChanged at the end redraws and turns automatic notifying back on.
            adapter.setNotifyOnChange(false);
            for (Device delete: toDelete) {
                adapter.remove(delete);
            }
            // Counted after the removals, so deleting the last device switches to the empty-list
            // texts.
            updateCounts(adapter.getCount());
            adapter.notifyDataSetChanged();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
        }
    }

    /**
     * Array-backed adapter over Device items that renders each row itself in getView.
     */
    private class DeviceAdapter extends ArrayAdapter<Device> {
        public DeviceAdapter(Context context) {
            super(context, R.layout.device_list_item);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final Device device = getItem(position);

            // Rows are reused when the list hands back a convertView; only a missing one is
            // inflated.
            if(convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(R.layout.device_list_item, null);
            }

            TextView title = (TextView) convertView.findViewById(android.support.v4.R.id.title);
            title.setText(device.getDevname());
            TextView content = (TextView) convertView.findViewById(android.support.v4.R.id.text);
            // The second line is the device_list4 text directly followed by the formatted confirm
            // date.
            String contentStr = getString(R.string.device_list4) + DateFormatter.formatDate(device.getConfirmDate());
            content.setText(contentStr);

            View isCurrent = convertView.findViewById(R.id.is_read);
            // Marks the current device when its id equals the provider's private key; a null id
            // never matches.
            boolean current = device.getDevid() != null && device.getDevid().equals(cryptoProvider.getDeviceId());
            // INVISIBLE rather than GONE keeps the marker's space, so rows stay aligned.
            isCurrent.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
            return convertView;
        }

        /**
         * Replaces the whole contents with devices in the given order; used after every successful
         * load.
         */
        public void replaceDevices(List<Device> devices) {
            clear();
            addAll(devices);
            notifyDataSetChanged();
        }
    }
}

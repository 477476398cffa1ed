/*
 * Lists the signed-in user's stored messages, lets the user select and delete several at once, and
 * opens one in a detail fragment. Each resume and each swipe refresh calls loadMessages. It asks
 * WebService for messages, passing a stored timestamp, and saves what arrives under the user's
 * login. It then moves the timestamp forward and rebuilds the adapter from the local table. The
 * edit button switches selection mode on and off. onToggled, selectedCount and the check-all box
 * keep the box in step with how many items are selected.
 */
package ru.garvefen.mobilebank.android.activity.info.messages;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import butterknife.BindView;

import rx.Subscription;
import rx.functions.Action1;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.MessageAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Message2;
import ru.garvefen.mobilebanksdk.dto.dbmodel.MessageRecord;
import ru.garvefen.mobilebanksdk.dto.dbmodel.TimestampRecord;
import ru.garvefen.mobilebanksdk.dto.response.MessagesResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.ui.callbacks.ToggleListener;
import ru.garvefen.mobilebanksdk.ui.views.CustomRecyclerView;

public class MessagesActivity extends NavigationDrawerActivity implements SwipeRefreshLayout.OnRefreshListener, ToggleListener {

    /**
     * The edit button hides while the list is empty and switches between the edit and close icons
     * as selection mode changes.
     */
    @BindView(R.id.fab)
    public FloatingActionButton fab;
    private MessageAdapter adapter;
    private ProgressDialog progressDialog;
    /**
     * This stays false until the first response arrives. Only while it is false is the blocking
     * progress dialog shown and then dismissed.
     */
    private boolean initialLoadDone = false;
    @BindView(R.id.load_indicator)
    View loadingView;
    @BindView(R.id.no_messages)
    View noTemplatesView;
    private View checkAllGroup;
    private CheckBox deleteCheckBox;
    @BindView(R.id.recyclerView)
    CustomRecyclerView recyclerView;
    @BindView(R.id.refresh_layout)
    SwipeRefreshLayout refreshLayout;
    private Subscription subscription;
    private Menu menu;
    /**
     * This counts the items selected through onToggled. It is compared with adapter.getItemCount()
     * to decide whether the check-all box should be ticked.
     */
    private int selectedCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messages_layout);
        // The activity starts with the list visible and the load indicator hidden; onResume
        // switches to loading.
        setLoading(false);
        // setupCheckAll runs first so that checkAllGroup and deleteCheckBox exist before later
        // code reads them.
        setupCheckAll();
        setupRecyclerView();
        setupFab();
        setupRefreshLayout();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the foreground fetches again. loadMessages hides the indicator at once
        // when a login is present.
        setLoading(true);
        loadMessages();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Once a message has been opened, a back press after the fragment is popped re-enables the
        // button and pull-to-refresh that onMessageClick turned off.
        if (detailFragment != null) {
            fab.show();
            fab.setEnabled(true);
            refreshLayout.setEnabled(true);
        }
    }

    @Override
    public void onRefresh() {
        loadMessages();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The menu is kept so that other methods can show or hide the delete item. Some of them
        // check it for null because it may not exist yet.
        this.menu = menu;
        inflateMenu();
        MenuItem deleteItem = menu.findItem(R.id.action_delete);
        deleteItem.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                deleteSelected();
                // Returning false lets normal menu dispatch continue after the delete handling.
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Leaving the screen drops any selection and hides the selection controls.
        exitSelectionMode();
    }

    @Override
    protected void onDestroy() {
        // Only the most recent request is held, because each loadMessages replaces it.
        // Unsubscribing stops its callbacks after destroy.
        if (subscription != null) {
            subscription.unsubscribe();
        }
        super.onDestroy();
    }

    @Override
    public void onToggled(boolean isChecked) {
        // Example with 3 items: the third check raises selectedCount to 3, which equals the item
        // count, so the box is ticked and its listener calls selectAll. Unchecking one item drops
        // the count to 2. The box is unticked, and the listener sees 2 ≠ 3, so the other two stay
        // selected.
        if (isChecked) {
            selectedCount++;
            if (selectedCount == adapter.getItemCount() && !deleteCheckBox.isChecked()) {
                deleteCheckBox.setChecked(true);
            }
        } else {
            selectedCount--;
            if (selectedCount < adapter.getItemCount() && deleteCheckBox.isChecked()) {
                deleteCheckBox.setChecked(false);
            }
        }

    }

    public void showEmptyState(boolean isEmpty) {
        // The empty state hides the button, check-all row and delete item, and keeps
        // pull-to-refresh on so the user can reload. The non-empty branch only swaps the
        // placeholder for the button.
        if (isEmpty) {
            noTemplatesView.setVisibility(View.VISIBLE);
            fab.hide();
            checkAllGroup.setVisibility(View.GONE);
            if (menu != null) {
                menu.findItem(R.id.action_delete).setVisible(false);
            }
            refreshLayout.setEnabled(true);
        } else {
            noTemplatesView.setVisibility(View.GONE);
            fab.show();
        }
    }

    public void deleteSelected() {
        // The delete item is made visible only by the button handler, and that runs only when
        // adapter is non-null.
        if (adapter.getSelectedPositions().size() > 0) {
            showDeleteConfirmDialog();
        } else {
            Toast.makeText(this, R.string.no_selected_messages, Toast.LENGTH_SHORT).show();
        }
    }

    private void showDeleteConfirmDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.delete_message_confirm)
               .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       // After deleting, the check-all box is unticked. If nothing is left, the
                       // empty state is shown and selection mode ends.
                       adapter.deleteSelected();
                       if (deleteCheckBox.isChecked()) {
                           deleteCheckBox.toggle();
                       }
                       if (adapter.getItemCount() == 0) {
                           showEmptyState(true);
                           adapter.setSelectionMode(false);
                       }
                   }
               })
               .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) {
                       dialog.dismiss();
                   }
               });
        builder.create().show();
    }

    private void setupRefreshLayout() {
        // The refresh spinner cycles through these four colors.
        refreshLayout.setColorSchemeResources(R.color.swipe_refresh_color_scheme1,
                R.color.swipe_refresh_color_scheme2,
                R.color.swipe_refresh_color_scheme3,
                R.color.swipe_refresh_color_scheme4);
        refreshLayout.setOnRefreshListener(this);
    }

    private void setupCheckAll() {
        // These two views are not in the bound fields, so they are looked up here.
        checkAllGroup = findViewById(R.id.check_all_group);
        deleteCheckBox = (CheckBox) findViewById(R.id.message_delete_checkbox);
        deleteCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.selectAll();
                } else if (selectedCount == adapter.getItemCount()) {
                    // unchecking clears the selection only when every item was selected
                    adapter.deselectAll();
                }
            }
        });
    }

    private void setupFab() {
        // setupRecyclerView has already shown the button through showEmptyState(false). Hiding it
        // here keeps it out of view until a load finds messages.
        fab.hide();
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (adapter != null) {
                    // Entering selection mode shows the close icon, the delete item and the
                    // check-all row, and turns off pull-to-refresh, since a reload builds a new
                    // adapter.
                    adapter.setSelectionMode(!adapter.isSelectionMode());
                    if (adapter.isSelectionMode()) {
                        fab.setImageResource(R.drawable.ic_close_24dp);
                        menu.findItem(R.id.action_delete).setVisible(true);
                        checkAllGroup.setVisibility(View.VISIBLE);
                        refreshLayout.setEnabled(false);
                    } else {
                        exitSelectionMode();
                    }
                }
            }
        });

        fab.setImageResource(R.drawable.ic_edit_24dp);
    }

    private void exitSelectionMode() {
        // The menu and adapter may still be null here, for example when onStop runs before any
        // load has finished.
        fab.setImageResource(R.drawable.ic_edit_24dp);
        if (menu != null) {
            menu.findItem(R.id.action_delete).setVisible(false);
        }
        checkAllGroup.setVisibility(View.GONE);
        refreshLayout.setEnabled(true);
        if (adapter != null) {
            adapter.deselectAll();
        }
        if (deleteCheckBox.isChecked()) {
            // toggle fires the checkbox listener with false, which clears the selection only if
            // every item was counted as selected.
            deleteCheckBox.toggle();
        }
    }

    private void inflateMenu() {
        getMenuInflater().inflate(R.menu.delete_menu, menu);
        // The delete item stays hidden until selection mode is entered.
        menu.findItem(R.id.action_delete).setVisible(false);
    }

    private void setupRecyclerView() {
        // This hides the placeholder and shows the button; setupFab hides the button again right
        // after.
        showEmptyState(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setLoading(boolean isLoading) {
        // The load indicator and the refresh layout are never visible together. Ending the loading
        // state also stops the swipe spinner.
        loadingView.setVisibility(isLoading ? View.VISIBLE : View.GONE);
        refreshLayout.setVisibility(!isLoading ? View.VISIBLE : View.GONE);
        if (!isLoading) {
            refreshLayout.setRefreshing(false);
        }
    }

    private void loadMessages() {
        // The previous dialog is dismissed before it is replaced, so only the newest one is
        // tracked.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        progressDialog = DialogHelper.createProgressDialog(this, DialogHelper.getLoadingMessage(this));

        if (!initialLoadDone) {
            // Later loads create the dialog without showing it; it is still passed to the error
            // handler.
            progressDialog.show();
        }

        // ts stays null when there is no login or no stored record, and it is passed to
        // getMessages as is.
        String ts = null;

        if (session.getLogin() != null) {
            setLoading(false);
            List<TimestampRecord> timestamps =
                    TimestampRecord.find(TimestampRecord.class, "owner = ? and type = 1", session.getLogin());
            if (timestamps.size() > 0) {
                ts = timestamps.get(0).getTimestamp();
            }
        }

        subscription = WebService.getMessages(ts)
                                 .subscribe(new Action1() {
                                     @Override
                                     public void call(Object o) {
                                         // The subscriber is a raw Action1, so the emitted object
                                         // is cast to MessagesResponse.
                                         handleResponse((MessagesResponse) o);
                                     }

                                     public void handleResponse(MessagesResponse response) {
                                         if (!initialLoadDone) {
                                             progressDialog.dismiss();
                                         }
                                         initialLoadDone = true;

                                         if (response.isSuccess()) {
                                             // Messages are sorted by ascending timestamp, so the
                                             // records are built and saved oldest first.
                                             Collections.sort(response.getMessages(), new Comparator<Message2>() {
                                                 @Override
                                                 public int compare(Message2 lhs, Message2 rhs) {
                                                     return lhs.getTimestamp().compareTo(rhs.getTimestamp());
                                                 }
                                             });

                                             List<MessageRecord> messageRecords =
                                                     new ArrayList<>(response.getMessages().size());
                                             for (Message2 message : response.getMessages()) {
                                                 messageRecords
                                                         .add(new MessageRecord(message, session.getLogin()));
                                             }
                                             MessageRecord.saveInTx(messageRecords);

                                             Message2 last = null;

                                             if (!response.getMessages().isEmpty()) {
                                                 // With the same comparator, max returns the last
                                                 // element of the sorted list, which is the newest
                                                 // message.
                                                 last = Collections.max(response.getMessages(),
                                                                        new Comparator<Message2>() {
                                                                            @Override
                                                                            public int compare(
                                                                                    Message2 lhs, Message2 rhs) {
                                                                                return lhs.getTimestamp()
                                                                                          .compareTo(rhs
                                                                                                             .getTimestamp());
                                                                            }
                                                                        });
                                             }

                                             if (last != null) {
                                                 List<TimestampRecord> timestamps =
                                                         TimestampRecord.find(TimestampRecord.class,
                                                                              "owner = ? and type = 1",
                                                                              session.getLogin());
                                                 TimestampRecord ts = null;
                                                 if (timestamps.size() > 0) {
                                                     ts = timestamps.get(0);
                                                 }
                                                 // With no stored record yet, one is created with
                                                 // type 1 for this login and then given the newest
                                                 // timestamp.
                                                 if (ts == null) {
                                                     ts = new TimestampRecord(null,
                                                                              1,
                                                                              session.getLogin());
                                                 }
                                                 // The next loadMessages reads this value back as ts.
                                                 ts.setTimestamp(last.getTimestamp());
                                                 ts.save();
                                             }
                                         } else {
                                             // Failures go to apiClient, and the locally stored
                                             // list is still shown below.
                                             apiClient.handle(response);
                                         }

                                         // The list is always rebuilt from the local table, so
                                         // messages saved by earlier loads appear even when this
                                         // response failed or was empty.
                                         if (session.getLogin() != null) {
                                             List<MessageRecord> messages =
                                                     MessageRecord.find(MessageRecord.class, "owner = ?", session.getLogin());
                                             if (!messages.isEmpty()) {
                                                 // The records are reversed before display.
                                                 Collections.reverse(messages);
                                                 // Each load builds a new adapter, so the listener
                                                 // must be attached again and any earlier selection
                                                 // is lost.
                                                 adapter = new MessageAdapter(MessagesActivity.this, messages);
                                                 setupAdapterListener();
                                                 recyclerView
                                                         .setLayoutManager(new LinearLayoutManager(MessagesActivity.this));
                                                 recyclerView.setAdapter(adapter);
                                                 showEmptyState(false);
                                                 fab.setImageResource(R.drawable.ic_edit_24dp);
                                                 setLoading(false);
                                             } else {
                                                 showEmptyState(true);
                                             }

                                         }
                                     }
                                 }, WebService.errorHandlerWithDialog(apiClient, progressDialog));
    }

    private void setupAdapterListener() {
        if (adapter != null) {
            adapter.setListener(new MessageAdapter.OnMessageClickListener() {
                @Override
                public void onMessageClick(int position, List<MessageRecord> items) {
                    // The record is marked read and saved. The adapter then gets a copy of the
                    // list, which holds the same record objects, so the copy carries the read
                    // flag.
                    final MessageRecord message = items.get(position);
                    message.setIsRead(true);
                    message.save();
                    List<MessageRecord> listCopy = new ArrayList<>(items);
                    adapter.setMessages(listCopy);
                    MessageFragment messageFragment;
                    // The button and pull-to-refresh are turned off while the detail is open;
                    // onBackPressed turns them back on.
                    fab.setEnabled(false);
                    fab.hide();
                    refreshLayout.setEnabled(false);
                    FragmentManager manager = getSupportFragmentManager();
                    FragmentTransaction fr = manager.beginTransaction();
                    // Adding to the back stack makes the back button pop the detail fragment
                    // instead of leaving the activity.
                    fr.addToBackStack(null);
                    messageFragment = MessageFragment.newInstance(message);
                    setDetailFragment(messageFragment);
                    // The fragment is added into the frame container on top of the list, not in
                    // place of it.
                    fr.add(R.id.frame, getDetailFragment());
                    fr.commit();
                }
            });
        }
    }

    /**
     * This is set on each message click and read by onBackPressed to decide whether to restore the
     * list controls.
     */
    private MessageFragment detailFragment;

    public MessageFragment getDetailFragment() {
        return detailFragment;
    }

    public void setDetailFragment(MessageFragment fragment) {
        detailFragment = fragment;
    }
}

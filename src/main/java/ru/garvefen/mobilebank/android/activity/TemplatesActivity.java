/*
 * Screen that lists saved operation templates, with pull-to-refresh and an edit mode toggled by
 * the floating button. TemplatePresenter drives it through the TemplatesView contract: it pushes
 * lists with showTemplates and removals with removeTemplate. Refreshes, delete confirmations and
 * renames go back to the presenter. A new adapter is built for each non-empty list and set to null
 * for an empty one, so every method that touches the adapter checks for null first. Edit mode and
 * pull-to-refresh are never enabled together.
 */
package ru.garvefen.mobilebank.android.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import java.util.Collection;
import java.util.Collections;
import java.util.List;

import ru.garvefen.mobilebank.android.adapter.TemplatesAdapter;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.activity.common.NavigationDrawerActivity;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.StartCondition;

public class TemplatesActivity extends NavigationDrawerActivity implements TemplatesContract.TemplatesView {

	/**
	 * Package-private so the binder can assign them; onCreate uses them right after
	 * setContentView, so they must be bound by then.
	 */
	@BindView(R.id.recyclerView) RecyclerView recyclerView;
    @BindView(R.id.no_templates) View noTemplatesView;
    @BindView(R.id.load_indicator) View loadingView;
    @BindView(R.id.fab) FloatingActionButton fab;
    @BindView(R.id.refresh_layout) SwipeRefreshLayout refreshLayout;
	
	private TemplatesAdapter adapter;

    private TemplatesContract.Presenter presenter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_templates);
        // The presenter is created before it is attached; onStop detaches it.
        presenter = new TemplatePresenter(this);
        attachPresenter(presenter);
		refreshLayout.setOnRefreshListener(this::refreshTemplates);
        // showEmptyState(false) shows the FAB and setupFab then hides it, so the screen starts
        // with the FAB hidden until a non-empty list arrives.
        showEmptyState(false);
		setupRecyclerView();
		setupFab();
	}

    private void refreshTemplates() {
        presenter.loadTemplates();
    }
	
	private void setupRecyclerView() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setVerticalScrollBarEnabled(true);
	}
	
	private void setupFab() {
		fab.hide();
		fab.setOnClickListener(this::toggleEditMode);
	}
	
	private void toggleEditMode(View view) {
		// With no adapter this is false, and setEditMode returns without changing anything.
		boolean enableEditMode = adapter != null && !adapter.isEditMode();
        setEditMode(enableEditMode);
	}
	
	private void setEditMode(boolean enableEditMode) {
        if (adapter == null) {
            return;
        }
		adapter.setEditMode(enableEditMode);
		// Edit mode on gives the close icon with refresh disabled; edit mode off gives the edit
		// icon with refresh enabled.
		int resId = enableEditMode ? R.drawable.ic_close_24dp : R.drawable.ic_edit_24dp;
        refreshLayout.setEnabled(!enableEditMode);
		fab.setImageResource(resId);
	}

    @Override
    public void showTemplates(List<Operation> operations) {
        // A null list is treated as empty; the previous adapter is then detached.
        boolean empty = operations == null || operations.isEmpty();
        showEmptyState(empty);
        if (empty) {
            adapter = null;
            recyclerView.setAdapter(null);
            return;
        }
        // Each list gets a fresh adapter with stable IDs; the setEditMode(false) call below then
        // leaves the screen out of edit mode whenever a list is shown.
        adapter = new TemplatesAdapter(this, operations);
        adapter.setHasStableIds(true);
        adapter.setItemClickListener(this::onItemClick);
        adapter.setRemoveListener(this::onItemDelete);
        adapter.setEditListener(this::onItemRename);
        recyclerView.setAdapter(adapter);
        setEditMode(false);
    }

    private void onItemClick(View view, Operation operation) {
        openTemplate(operation);
    }

    private void onItemDelete(View view, Operation operation) {
        confirmDelete(operation);
    }

    private void onItemRename(View view, Operation operation) {
        showRenameDialog(operation);
    }

    @Override
    public void removeTemplate(Operation operation) {
        if (adapter == null) {
            return;
        }
        adapter.removeItem(operation);
        // The adapter is kept when its last item is removed, so getTemplates then returns its
        // empty list.
        if (adapter.getItemCount() == 0) {
            showEmptyState(true);
        }
    }

    @NonNull
    @Override
    public List<Operation> getTemplates() {
        if (adapter == null) {
            return Collections.emptyList();
        }
        // Never null: with no adapter this returns an empty list, otherwise whatever
        // adapter.getItems gives.
        return adapter.getItems();
    }

    // The first module that handles the template stops the search
    private void openTemplate(Operation operation) {
        Collection<StartCondition> startConditions = ModuleRegistry.getModules(StartCondition.class);
        for (StartCondition condition : startConditions) {
            // Modules are tried in the order getModules returns them; if none accepts the
            // operation, the unavailable dialog is shown.
            if (condition.isAvailable(this, operation)) {
                return;
            }
        }
        DialogHelper.showOperationUnavailable(this);
    }

    private void deleteTemplate(Operation operation, DialogInterface di, int which) {
        presenter.deleteTemplate(operation);
    }

    private void confirmDelete(Operation operation) {
        // Only the positive button deletes, and only by asking the presenter; the list itself
        // changes through removeTemplate.
        DialogHelper.showConfirmDialog(this, DialogInterface.BUTTON_POSITIVE, R.string.delete_confirm, (di, which) -> deleteTemplate(operation, di, which), null);
    }

    private void showRenameDialog(Operation operation) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.enter_template_name);
        // Not cancelable, so only Save or Cancel close it; the text is read when Save is pressed
        // and passed on as typed, even if empty.
        builder.setCancelable(false);
        LayoutInflater inflater = LayoutInflater.from(getBaseContext());
        View dialogView = inflater.inflate(R.layout.dialog_save_template, null);
        EditText editText = (EditText) dialogView.findViewById(R.id.name);
        editText.setText(operation.getName());
        builder.setView(dialogView);
        builder.setPositiveButton(R.string.save, (di, which) -> renameTemplate(operation, editText, di, which));
        builder.setNegativeButton(R.string.cancel, TemplatesActivity::dismissDialog);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void renameTemplate(Operation operation, EditText editText, DialogInterface di, int which) {
        presenter.renameTemplate(operation, editText.getText().toString());
    }

    private static void dismissDialog(DialogInterface di, int which) {
        di.dismiss();
    }

    private void showEmptyState(boolean show) {
        if (show) {
            noTemplatesView.setVisibility(View.VISIBLE);
            fab.hide();
            refreshLayout.setEnabled(true);
        } else {
            noTemplatesView.setVisibility(View.GONE);
            fab.show();
        }
    }

    @Override
    public void showProgress() {
        super.showProgress();
        // Stops the pull-to-refresh spinner whenever the base progress indicator is shown.
        refreshLayout.setRefreshing(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The presenter is detached on every stop.
        presenter.detach();
    }
}

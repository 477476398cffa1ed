/*
 * Abstract list screen for recent operation templates. Callers put a TemplateResponse into the
 * arguments with putTemplateResponse; onViewCreated reads it, fills a RecyclerView through
 * RecentOperationsAdapter and wires a floating button that toggles the adapter's edit mode.
 * Adapter events go to abstract hooks or to deleteTemplate, which calls the web service and
 * updates the list on success. Reloading and item handling are left to subclasses, and
 * reloadTemplates runs on every resume after the first.
 */
package ru.garvefen.mobilebanksdk.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.PaymentOperation;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.confirm.OperationStatusesDialog;
import ru.garvefen.mobilebanksdk.confirm.contract.OperationContract;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.ui.adapters.RecentOperationsAdapter;
import ru.garvefen.mobilebanksdk.ui.mvp.PresenterFactory;

public abstract class RecentTransfersFragment extends BaseFragment {

	private RecyclerView recyclerView;
	private FloatingActionButton fab;
	private RecentOperationsAdapter adapter;
	private boolean firstResume = true;


	/**
	 * The key written here is the one onViewCreated reads back, so the two must stay equal.
	 */
	protected static void putTemplateResponse(Bundle args, TemplateResponse response) {
		args.putSerializable("recent_operations", response);
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.recent_transfer_list_layout, container, false);
	}


	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Bundle args = getArguments();
		TemplateResponse templateResponse = args != null ? ((TemplateResponse) args.getSerializable("recent_operations")) : null;
		// Without the response the fragment leaves the back stack and returns before binding
		// views, so recyclerView, fab and adapter stay null; onFabClick checks adapter for that
		// case.
		if (templateResponse == null){
			getFragmentManager().popBackStack();
			return;
		}
		bindViews(view);
		setupList(templateResponse.getTemplates());
		setupFab();
	}


	private void bindViews(View view) {
		recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
		fab = (FloatingActionButton) view.findViewById(R.id.fab);
	}


	@Override
	public void onResume() {
		super.onResume();
		// Reload on every resume except the first one
		if (firstResume){
			firstResume = false;
		} else {
			reloadTemplates();
		}
	}


	protected abstract void reloadTemplates();


	private void setupList(List<Operation> templates) {
		adapter = new RecentOperationsAdapter(getContext(), templates);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		adapter.setAction(this::onItemClick);
		adapter.setDeleteListener(this::deleteTemplate);
		adapter.setTransferListener(this::onTemplateSelected);
		// Payment details reuse onTemplateSelected with a null callback, which the hook's
		// @Nullable parameter allows.
		adapter.setPaymentListener(operation -> onItemDetailsRequested(operation));
		recyclerView.setAdapter(adapter);
	}


	protected abstract void onItemClick();


	protected abstract void onTemplateSelected(@Nullable ModuleHandler callback, Operation operation);


	private void onItemDetailsRequested(PaymentOperation operation) {
		onTemplateSelected(null, operation);
	}


	private void setupFab() {
		fab.setOnClickListener(this::onFabClick);
		fab.setImageResource(R.drawable.ic_edit_24dp);
	}


	private void onFabClick(View __) {
		if (adapter != null){
			adapter.setEditMode(!adapter.isEditMode());
			// isEditMode is read after toggling, so it gives the new state: entering edit mode
			// shows the close icon, and leaving it restores the edit icon.
			int fabResource =
					adapter.isEditMode() ? R.drawable.ic_close_24dp : R.drawable.ic_edit_24dp;
			fab.setImageResource(fabResource);
		}
	}


	public void deleteTemplate(String id) {
		addSubscription(
				WebService.deleteRecentOperation(id)
						.subscribe((response) -> onDeleteResponse(id, response), 
							WebService.errorHandler(navigationHelper)));
	}


	/**
	 * On success the row is removed locally, the list is reloaded if exactly one item is left, and
	 * the cached TemplateResponse is dropped so the next load does not reuse the list that still
	 * held the deleted entry. Nothing changes when adapter is null. A failed response goes to
	 * navigationHelper, while request errors go to the handler passed in deleteTemplate.
	 */
	private void onDeleteResponse(String id, MainResponse response) {
		if (response.isSuccess()){
			if (adapter != null){
				adapter.removeOperation(id);
				if (adapter.getItemCount() == 1){
					reloadTemplates();
				}
				WebService.removeCached(TemplateResponse.class);
			}
		} else {
			navigationHelper.handle(response);
		}
	}


	protected void showDetails(PresenterFactory<? extends OperationContract.OperationView, ? 
						extends OperationContract.OperationPresenterView> factory) {
		// show throws IllegalStateException once the fragment manager's state has been saved; the
		// exception is caught, so the details are then not shown.
		try {
			OperationStatusesDialog detailsDialog = OperationStatusesDialog.newInstance(factory);
			detailsDialog.setOnDismissListener(this::onDetailsDismissed);
			detailsDialog.show(getActivity().getSupportFragmentManager(), "details");
		} catch (IllegalStateException e){
			// cannot show dialog
		}
	}


	private void onDetailsDismissed(DialogInterface dialog) {
		// Redraws every row once the details dialog closes.
		adapter.notifyDataSetChanged();
	}

}

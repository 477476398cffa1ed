/*
 * Shows the saved transfer templates inside TransfersActivity. Picking a template opens its
 * details with a launcher that checks, only when it is invoked, that the owning module exists and
 * is enabled before handing the operation over. Reloading is delegated to the host activity, which
 * fetches the templates again.
 */
package ru.garvefen.mobilebank.android.activity.transfer;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import ru.garvefen.mobilebank.android.fragment.TransfersFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.Operation;
import ru.garvefen.mobilebanksdk.dto.common.TransferOperation;
import ru.garvefen.mobilebanksdk.dto.response.TemplateResponse;
import ru.garvefen.mobilebanksdk.fragment.RecentTransfersFragment;
import ru.garvefen.mobilebanksdk.confirm.presenter.ModuleOperationPresenter;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleHandler;
import ru.garvefen.mobilebanksdk.modulity.module.RecentLauncher;
import ru.garvefen.mobilebanksdk.utils.TextOrResource;

public class TransferTemplatesFragment extends RecentTransfersFragment {

    public static TransferTemplatesFragment newInstance(TemplateResponse response) {
        Bundle args = new Bundle();
        // The response is packed into the arguments bundle the fragment reads from.
        putTemplateResponse(args, response);
        TransferTemplatesFragment fragment = new TransferTemplatesFragment();
        fragment.setArguments(args);
        return fragment;
    }

	@Override
	protected void reloadTemplates() {
		FragmentActivity activity = getActivity();
		// Only a TransfersActivity host can reload; any other host leaves the list as it is.
		if (activity != null && activity instanceof TransfersActivity)
			((TransfersActivity) getActivity()).loadTemplates();
	}

	@Override
	protected void onItemClick() {
		// Skips showing a second transfers list when one already fills the content area.
		if (!(getFragmentManager().findFragmentById(R.id.content) instanceof TransfersFragment)) {
			showFragment(new TransfersFragment(), true);
		}
	}

	@Override
	protected void onTemplateSelected(@Nullable ModuleHandler module, Operation template) {
		// The permission check runs when the launcher is invoked, not when the template is picked.
		RecentLauncher launcher = (context, operation) -> isOperationAllowed(module, context, operation);
		// Without a module the details get no menu title.
		TextOrResource menuTitle = module != null ? new TextOrResource(module.getConfig().getTitleRes()) : null;
		showDetails(new ModuleOperationPresenter.ModuleOperationPresenterFactory(launcher, template, menuTitle));
	}

	private boolean isOperationAllowed(@Nullable ModuleHandler module, Context context, Operation op) {
		// A missing or disabled module shows an error alert and blocks the launch.
		if (module == null || !module.isEnabled()) {
			DialogHelper.showAlert(getActivity(), R.string.error, R.string.error_operation_is_not_allowed, null);
			return false;
		}
		// Only transfer operations can launch; another operation type, or a module whose onLaunch
		// returns false, gives false without an alert.
		if (op instanceof TransferOperation && module.onLaunch(getContext(), (TransferOperation) op)) {
			return true;
		}
		return false;
	}

}

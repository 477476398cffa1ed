/*
 * Serves as the shared base of the login confirmation steps. It holds the crypto provider that
 * supplies device id and keys, and swaps fragments in the container that holds this fragment's
 * view. After a step succeeds, showModuleFragment hands control to a registered FragmentFactory,
 * or else to the configured FragmentHost. It also sends the login and resend requests and can
 * reset the flow back to the registration module.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login.confirm;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.ViewGroup;

import ru.garvefen.mobilebank.android.fragment.login.BaseStepFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.ModuleLookup;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.module.FragmentFactory;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.support.CryptoProvider;
import ru.garvefen.mobilebanksdk.support.CryptoProviderFactory;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;
import rx.functions.Action1;

public abstract class BaseConfirmFragment extends BaseStepFragment {

	protected CryptoProvider cryptoProvider = CryptoProviderFactory.create();

	/**
	 * Uses the id of this view's parent as the container, so the view must already be created and
	 * attached.
	 */
	protected void replaceFragment(@NonNull Fragment fragment) {
		getFragmentManager()
				.beginTransaction()
				.replace(((ViewGroup) getView().getParent()).getId(), fragment)
				.commit();
	}

	/**
	 * The password reaches only the factory; when there is no factory or it returns null, the
	 * app's FragmentHost gets this fragment and the action instead.
	 */
	public void showModuleFragment(@Nullable String password, VoidAction action) {
		FragmentFactory factory = ModuleRegistry.get(FragmentFactory.class);
		if (factory != null) {
			Fragment fragment = factory.createFragment(password, action);
			if (fragment != null) {
				showFragment(fragment, true);
				return;
			}
		}
		BaseBankApplication.getInstance().getAppConfig()
				.getFragmentHost().attach(this, action);
	}

	protected void showUpdateRequiredDialog() {
		// Detached fragments show no dialog; OK goes back to registration, Cancel only closes the
		// dialog.
		Context context = getContext();
		if (context == null) {
			return;
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.error_registration_update_required)
				.setPositiveButton(R.string.ok,
						(dialog, which) -> onUpdateConfirmed(dialog, which))
				.setNegativeButton(R.string.cancel,
						(dialog, which) -> onUpdateCancelled(dialog, which));
		builder.create().show();
	}

	private void onUpdateConfirmed(DialogInterface dialog, int which) {
		goToRegistration();
	}

	private static void onUpdateCancelled(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	public void sendConfirmation(String code, Action1<MainResponse> success, Action1<Throwable> error) {
		// Sends the cached login, the entered code and this device's id; the caller's callbacks
		// get the result and no subscription is kept here.
		WebService.login(CapabilitiesCache.getLogin(), code, cryptoProvider.getDeviceId())
				.subscribe(success, error);
	}

	public void resendCode(String key, Action1<MainResponse> success, Action1<Throwable> error) {
		WebService.join(key)
				.subscribe(success, error);
	}

	protected void goToRegistration() {
		// The host is refreshed before going back, so cached capabilities are reset first; if no
		// registration module is found, only the back step happens.
		BaseBankApplication.getInstance().getAppConfig().getFragmentHost().refresh();
		goBack();
		ModuleEntry entry = ModuleLookup.findModuleByPriority(ModuleEntry.Priority.REGISTRATION);
		if (entry == null) {
			return;
		}
		replaceFragment(entry.getFragment());
	}
}

/*
 * Runs the last stage of login once a confirmation step hands over. attach takes the cached login
 * and, if there is one, starts the session and reports device info without waiting for it. It then
 * clears the web cache and loads the profile behind a progress dialog. A good profile opens the
 * main screen, plus the inbox when a push asked for it, and closes the login activity. A failure
 * shows a dialog whose retry reloads the profile and whose other exits run the caller's action;
 * refresh resets cached capabilities and tells push listeners to retry.
 */
package ru.garvefen.mobilebank.android.modulity.facilities.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.Log;

import ru.garvefen.mobilebank.android.AnnouncementService;
import ru.garvefen.mobilebank.android.activity.MainActivity;
import ru.garvefen.mobilebank.android.activity.info.messages.MessagesActivity;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.response.MainResponse;
import ru.garvefen.mobilebanksdk.config2.ModuleSettings;
import ru.garvefen.mobilebanksdk.http.WebService;
import ru.garvefen.mobilebanksdk.modulity.ModuleRegistry;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentHost;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;
import ru.garvefen.mobilebanksdk.support.SessionManager;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public class BasicLoginManager implements FragmentHost {

	private final String tag = "BasicLoginManager";
	/**
	 * Replaced by each loadProfile call and dismissed by both of its outcomes, so a retry works on
	 * its own new dialog.
	 */
	private ProgressDialog progressDialog;
	/**
	 * Taken once from the singleton and shared by login, applyProfile and the pending-inbox flag
	 * below.
	 */
	private SessionManager session = SessionManager.getInstance();

	@Override
	public void attach(Fragment fragment, VoidAction action) {
		String login = CapabilitiesCache.getLogin();
		// With no cached login nothing happens at all: no session change, no request, and the
		// caller's action is not run.
		if (login == null) {
			return;
		}
		CapabilitiesCache.onLoginStarted();

		session.login(login);

		// The device info request runs on its own; onErrorReturn turns a failure into a logged
		// null result, so the empty subscribe gets no error and the profile load does not depend
		// on it.
		WebService.sendDeviceInfo(fragment.getString(R.string.app_versionName))
				.onErrorReturn(BasicLoginManager::logDeviceInfoError)
				.subscribe();

		WebService.clearCache();
		loadProfile(fragment, action);
	}

	/**
	 * Fits onErrorReturn: it maps the Throwable to a MainResponse fallback, here null.
	 */
	private static MainResponse logDeviceInfoError(Throwable error) {
		Log.e("Login", "Error on sending device info", error);
		return null;
	}

	@Override
	public void refresh() {
		CapabilitiesCache.reset();
		// With no registered PushListener, only the cache reset happens.
		for (PushListener listener : ModuleRegistry.getAll(PushListener.class)) {
			listener.onRetry();
		}
	}

	private void loadProfile(Fragment fragment, VoidAction action) {
		Context context = fragment.getContext();
		// A detached fragment gets no dialog and no request, and the action is never run.
		if (context == null) {
			return;
		}

		progressDialog = DialogHelper.createProgressDialog(context);
		progressDialog.show();

		WebService.getProfile().subscribe(
				response -> {
					progressDialog.dismiss();
					if (response.isSuccess()) {
						session.applyProfile(response);
						Activity activity = fragment.getActivity();
						// The profile is already applied to the session even when the activity is
						// gone and no navigation happens.
						if (activity == null) {
							return;
						}
						activity.startActivity(new Intent(activity, MainActivity.class));
						// A messages push opened while logged out (SplashActivity set the flag)
						// leads to the inbox once logged in.
						if (session.initialized.getAndSet(false)) {
							activity.startActivity(new Intent(activity, MessagesActivity.class));
						}
						activity.finish();
						if (ModuleSettings.isAnnouncementsEnabled()) {
							activity.startService(new Intent(activity, AnnouncementService.class));
						}
					} else {
						// A response that arrives but is not successful gets the same retry dialog
						// as a network error.
						showRetryDialog(fragment, action);
					}
				},
				error -> onProfileLoadError(fragment, action, error));
	}

	private void onProfileLoadError(Fragment fragment,
	                                VoidAction action,
	                                Throwable error) {
		Log.e(tag, "Error while loading profile", error);
		progressDialog.dismiss();
		showRetryDialog(fragment, action);
	}

	private void showRetryDialog(Fragment fragment,
	                             final VoidAction action) {
		Context context = fragment.getContext();
		// Without a context no dialog appears, so neither retry nor the caller's action happens.
		if (context == null) {
			return;
		}
		DialogHelper.showQuestionDialog(
				context, -1,
				R.string.error_server_connection_repeat,
				(dialog, which) -> onRetryClicked(fragment, action, dialog, which),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// A null action is allowed; dismissing then does nothing more.
						if (action != null) {
							action.action();
						}
					}
				}, new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						dialog.dismiss();
						if (action != null) {
							action.action();
						}
					}
				});
	}

	private void onRetryClicked(Fragment fragment,
	                            VoidAction action,
	                            DialogInterface dialog,
	                            int which) {
		// Each retry shows a fresh progress dialog and replaces the field before the new request.
		loadProfile(fragment, action);
	}
}

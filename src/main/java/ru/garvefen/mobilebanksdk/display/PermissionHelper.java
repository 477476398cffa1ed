/*
 * Handles runtime permission requests from an Activity or a Fragment. Each request method returns
 * true when nothing needs asking, either because the API level is below M or because every
 * permission is already granted. Otherwise it starts the system request, first showing a rationale
 * dialog when one applies, and returns false. The outcome arrives later in the platform's
 * permission-result callback, where allGranted can check the results.
 */
package ru.garvefen.mobilebanksdk.display;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.util.LinkedList;
import java.util.List;

public class PermissionHelper {

	private static final String TAG = "r";

	/**
	 * titleText and text are string resource ids, and a text of 0 turns the rationale dialog off.
	 * A true result means the caller can go ahead at once.
	 */
	public static boolean requestPermissions(@NonNull final Activity activity, final String[] permissions, final int requestCode, int titleText, int text) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		final String[] deniedPermissions = getDeniedPermissions(activity, permissions);
		if (deniedPermissions == null) {
			return true;
		}

		// Only the first denied permission decides whether the rationale dialog is shown.
		if (activity.shouldShowRequestPermissionRationale(deniedPermissions[0]) && text != 0) { // if permission was rejected by user and there is rationale to show it
			DialogHelper.showDialog(activity, titleText, text, new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The request starts only from the dialog's click listener.
					activity.requestPermissions(deniedPermissions, requestCode);
				}
			});
		} else {
			Log.i(TAG, "Request permissions");
			activity.requestPermissions(deniedPermissions, requestCode);
		}

		return false;
	}

	/**
	 * Works the same way as the Activity version, but takes the context from the fragment.
	 */
	public static boolean requestPermissions(@NonNull final Fragment fragment, final String[] permissions, final int requestCode, int titleText, int text) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		final String[] deniedPermissions = getDeniedPermissions(fragment.getContext(), permissions);
		if (deniedPermissions == null) {
			return true;
		}

		if (fragment.shouldShowRequestPermissionRationale(deniedPermissions[0]) && text != 0) { // if permission was rejected by user and there is rationale to show it
			DialogHelper.showDialog(fragment.getContext(), titleText, text, new DialogInterface.OnClickListener() {
				@TargetApi(Build.VERSION_CODES.M)
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The click can arrive after the fragment has been detached, and requesting
					// permissions from a detached support Fragment throws.
					if (fragment.isAdded()) {
						fragment.requestPermissions(deniedPermissions, requestCode);
					}
				}
			});
		} else {
			Log.i(TAG, "Request permissions");
			fragment.requestPermissions(deniedPermissions, requestCode);
		}

		return false;
	}

	/**
	 * Returns null below API M, for a null or empty array, or when every permission is granted.
	 * Otherwise it returns the denied permissions in input order, so callers read null as "nothing
	 * to request".
	 */
	private static String[] getDeniedPermissions(Context context, String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M || permissions == null || permissions.length == 0) {
			return null;
		}

		List<String> deniedPermissions = new LinkedList<>();
		for (String permission : permissions) {
			if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
				deniedPermissions.add(permission);
				Log.i(TAG, permission + " NOT granted");
			} else {
				Log.i(TAG, permission + " granted");
			}
		}

		return deniedPermissions.isEmpty() ? null : deniedPermissions.toArray(new String[deniedPermissions.size()]);
	}

	public static boolean hasPermissions(Context context, String[] permissions) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}

		// A null or empty array counts as granted.
		return getDeniedPermissions(context, permissions) == null;
	}

	/**
	 * Returns false on the first result that is not granted; an empty array returns true.
	 */
	public static boolean allGranted(int[] grantResults) {
		boolean allGranted = false;
		for (int grantResult : grantResults) {
			if (grantResult != PackageManager.PERMISSION_GRANTED) {
				return allGranted;
			}
		}

		allGranted = true;
		return allGranted;
	}


}

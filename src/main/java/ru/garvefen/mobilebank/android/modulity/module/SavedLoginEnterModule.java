/*
 * Registers the saved-login entry, which builds a SavedLoginFragment on each request.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.login.SavedLoginFragment;
import ru.garvefen.mobilebanksdk.display.CapabilitiesCache;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("enter_login_savedLogin")
public class SavedLoginEnterModule implements ModuleEntry {

	@Override
	public Fragment getFragment() {
		return SavedLoginFragment.newInstance();
	}

	@Override
	public Priority getPriority() {
		// Priority is read from the capabilities cache on every call, so the entry becomes
		// inactive whenever saved login is not supported.
		return CapabilitiesCache.isSavedLoginSupported() ? Priority.DEFAULT : Priority.NOT_ACTIVE;
	}
}

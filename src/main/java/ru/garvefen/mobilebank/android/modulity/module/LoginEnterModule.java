/*
 * Registers the login entry: each getFragment call returns a new LoginFragment from its factory
 * method, and the entry always reports default priority.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.login.LoginFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("enter_login")
public class LoginEnterModule implements ModuleEntry {

	@Override
	public Fragment getFragment() {
		return LoginFragment.newInstance();
	}

	@Override
	public Priority getPriority() {
		return Priority.DEFAULT;
	}

}

/*
 * Registers the static enrollment entry, which returns a new JoinPhoneFragment on each getFragment
 * call and reports registration priority, as the welcome and execute-next enrollment entries do.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.modulity.facilities.login.confirm.JoinPhoneFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("enter_enrollment_static")
public class StaticEnrollmentEnterModule implements ModuleEntry {

	@Override
	public Fragment getFragment() {
		return new JoinPhoneFragment();
	}

	@Override
	public Priority getPriority() {
		return Priority.REGISTRATION;
	}

}

/*
 * Registers the welcome step of dynamic enrollment: each getFragment call creates a new
 * WelcomeStepFragment, and the entry always reports registration priority.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.WelcomeStepFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("enter_enrollment_dynamic_welcome")
public class WelcomeEnrollmentEnterModule implements ModuleEntry {

	@Override
	public Fragment getFragment() {
		return new WelcomeStepFragment();
	}

	@Override
	public Priority getPriority() {
		return Priority.REGISTRATION;
	}

}

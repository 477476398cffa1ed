/*
 * Registers, under its module id, an entry that builds a new ExecuteNextStepFragment on every
 * getFragment call and always reports registration priority.
 */
package ru.garvefen.mobilebank.android.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebank.android.fragment.step.ExecuteNextStepFragment;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleEntry;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("enter_enrollment_dynamic_execute_next")
public class ExecuteNextEnrollmentEnterModule implements ModuleEntry {

	@Override
	public Fragment getFragment() {
		return new ExecuteNextStepFragment();
	}

	@Override
	public Priority getPriority() {
		return Priority.REGISTRATION;
	}

}

/*
 * Empty class registered as the common_branch_selector module.
 */
package ru.garvefen.mobilebank.android.modulity;

import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;

@ModuleId("common_branch_selector")
public class CommonBranchSelector {
}

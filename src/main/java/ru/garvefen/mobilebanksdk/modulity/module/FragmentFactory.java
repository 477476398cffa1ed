/*
 * Contract that builds a Fragment from a string type and a VoidAction callback.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.v4.app.Fragment;

import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

public interface FragmentFactory {

	Fragment createFragment(String type, VoidAction menuLoaded);

}

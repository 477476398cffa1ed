/*
 * Contract pairing a string tag with the Activity subclass a module supplies.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Activity;

public interface ActivityModule {

	String getTag();
	Class<? extends Activity> getActivityClass();
}

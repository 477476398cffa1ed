/*
 * Contract for an object that binds itself to a given View.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.view.View;

public interface ViewBinder {

	void bindView(View view);
}

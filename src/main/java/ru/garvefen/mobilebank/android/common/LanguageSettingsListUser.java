/*
 * Registers the language setting as a module: its descriptor places a menu entry with the language
 * title and icon that opens LanguageFragment, at order 0. Closing registers the language change
 * receiver with the application, and retries and messages are ignored.
 */
package ru.garvefen.mobilebank.android.common;

import ru.garvefen.mobilebank.android.fragment.settings.LanguageFragment;
import ru.garvefen.mobilebank.dayhanbank2.R;
import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;
import ru.garvefen.mobilebanksdk.modulity.push.PushListener;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleId;
import ru.garvefen.mobilebanksdk.modulity.module.ModuleInfo;
import ru.garvefen.mobilebanksdk.utils.LanguageChangeBroadcastReceiver;

@ModuleId(value = "setting_language")
public class LanguageSettingsListUser implements PushListener, ModuleInfo {

	@Override
	public FragmentSpan getDescriptor() {
		return new FragmentSpan<>(R.string.language, R.drawable.ic_language, LanguageFragment.class);
	}

	@Override
	public void onRetry() {

	}

	@Override
	public void onClose() {
		// Registration happens when the module is closed, not when it is opened.
		LanguageChangeBroadcastReceiver.registerWithApplication();
	}

	@Override
	public int getOrder() {
		return 0;
	}

	@Override
	public void onMessage(String message) {

	}
}

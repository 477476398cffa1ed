/*
 * Contract for wiring a Button inside a Dialog to act on a card and menu entry, with a label
 * resource.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import android.app.Dialog;
import android.widget.Button;

import ru.garvefen.mobilebanksdk.dto.common.Card2;
import ru.garvefen.mobilebanksdk.modulity.menu.MenuEntry;

public interface ButtonBinder {
	int getLabelRes();

	void bind(Button button, Dialog dialog, Card2 card, MenuEntry item);
}

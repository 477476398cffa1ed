/*
 * Contract pairing a FragmentSpan descriptor with an integer order.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

import ru.garvefen.mobilebanksdk.modulity.menu.FragmentSpan;

public interface ModuleInfo {

	FragmentSpan getDescriptor();
	int getOrder();
}

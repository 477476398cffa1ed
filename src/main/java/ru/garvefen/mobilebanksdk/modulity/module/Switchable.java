/*
 * Contract for anything that reports whether it is currently active.
 */
package ru.garvefen.mobilebanksdk.modulity.module;

public interface Switchable {
	boolean isActive();
}

package ru.garvefen.mobilebanksdk.modulity.push;

/**
 * Decides whether a received push message should be handled.
 */
public interface PushFilter {
	/**
	 * Filters push messages
	 */
	boolean accept(String from, PushData data);
}

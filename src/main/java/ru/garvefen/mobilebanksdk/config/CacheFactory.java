/*
 * Supplies a CacheStore by returning a new DefaultCacheStore on every create call.
 */
package ru.garvefen.mobilebanksdk.config;

public class CacheFactory {

	public static CacheStore create() {
		return new DefaultCacheStore();
	}

}

/*
 * Cache-age constants in milliseconds, the unit CacheStore.get expects for acceptableAge.
 */
package ru.garvefen.mobilebanksdk.config;

/**
 * Cache ages in milliseconds
 */
public class CacheDurations {

	public static long zero = 0;

	public static long minute = 60000;

	public static long hour = 3600000;

	public static long day = 86400000;

	public static long week = 604800000;

	/**
	 * Equals Long.MAX_VALUE.
	 */
	public static long forever = 9223372036854775807L;

}

/*
 * Keeps the newest response for each runtime response class and optional key in a map, stamped
 * with the wall-clock time it was stored, and returns it only while it is younger than the age the
 * caller accepts. Every public method synchronizes on the store instance, so put, get and the
 * removals never interleave with each other.
 */
package ru.garvefen.mobilebanksdk.config;

import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;

/**
 * In-memory store of responses, one entry per response class and key, each with the time it was
 * stored. Safe to use from the request threads at once.
 */
public class DefaultCacheStore implements CacheStore {

	/**
	 * Keys are built by entryKey as "<class name>#<key>", and removeAll depends on that prefix
	 * form to find every key of one class.
	 */
	private final Map<String, Entry> entries = new HashMap<>();

	@Override
	public synchronized <T extends CommonResponse> void put(T responseModel, @Nullable String key) {
		if (responseModel != null) {
			// A null response is ignored. A second put with the same class and key replaces the
			// entry and resets its time.
			entries.put(entryKey(responseModel.getClass(), key), new Entry(responseModel, System.currentTimeMillis()));
		}
	}

	@Override
	public synchronized <T extends CommonResponse> T get(Class<T> responseModelClass, @Nullable String key, long acceptableAge) {
		Entry entry = entries.get(entryKey(responseModelClass, key));
		// An entry exactly acceptableAge old already counts as stale. For example, an entry stored
		// at 1000 ms and read at 1500 ms with acceptableAge 500 gives 500 >= 500, so the read
		// misses.
		if (entry == null || System.currentTimeMillis() - entry.time >= acceptableAge) {
			return null;
		}
		// The key holds the stored object's runtime class name, so the entry found matches the
		// requested class by name.
		return responseModelClass.cast(entry.response);
	}

	/**
	 * Drops every entry of the class, keyed or not, so the next read goes to the network.
	 */
	@Override
	public synchronized <T extends CommonResponse> void removeAll(Class<T> responseModelClass) {
		String prefix = responseModelClass.getName() + "#";
		for (Iterator<String> it = entries.keySet().iterator(); it.hasNext(); ) {
			if (it.next().startsWith(prefix)) {
				it.remove();
			}
		}
	}

	/**
	 * Drops the entry of the class under this key, so the next read goes to the network.
	 */
	@Override
	public synchronized <T extends CommonResponse> void remove(Class<T> responseModelClass, String key) {
		entries.remove(entryKey(responseModelClass, key));
	}

	@Override
	public synchronized void clear() {
		entries.clear();
	}

	private static String entryKey(Class<?> type, @Nullable String key) {
		return type.getName() + "#" + key;
	}

	private static class Entry {
		final CommonResponse response;
		final long time;

		Entry(CommonResponse response, long time) {
			this.response = response;
			this.time = time;
		}
	}
}

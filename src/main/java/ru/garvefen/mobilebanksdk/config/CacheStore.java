package ru.garvefen.mobilebanksdk.config;

import android.support.annotation.Nullable;

import ru.garvefen.mobilebanksdk.dto.response.CommonResponse;

/**
 * Interface for a store of cached responses.
 */
public interface CacheStore {

	/**
	 * Store a model with a custom key
	 * 
	 * @param responseModel
	 *            Response model to store
	 * @param key
	 *            Key to store response against
	 * @param <T>
	 *            Response type to store
	 */
	<T extends CommonResponse> void put(T responseModel, @Nullable String key);

	/**
	 * Gets a model by it's class and key.
	 * 
	 * @param responseModelClass
	 *            Class of the response model to retrieve
	 * @param key
	 *            Key to store response against
	 * @param acceptableAge
	 *            Age (in milliseconds) that is acceptable to return when pulling from the store.
	 * @param <T>
	 *            Response type to get
	 * @return Response model of the specified type T
	 */
	<T extends CommonResponse> T get(Class<T> responseModelClass, @Nullable String key, long acceptableAge);

	/**
	 * Removes every model of the given class, whatever its key.
	 * 
	 * @param responseModelClass
	 *            Response class to remove
	 * @param <T>
	 *            Response type to remove
	 */
	<T extends CommonResponse> void removeAll(Class<T> responseModelClass);

	/**
	 * Removes the model of the given class stored under key
	 * 
	 * @param responseModelClass
	 *            Response class to remove
	 * @param key
	 *            Key to remove
	 * @param <T>
	 *            Response type to remove
	 */
	<T extends CommonResponse> void remove(Class<T> responseModelClass, String key);

	/**
	 * Clears the cache
	 */
	void clear();

}

/*
 * Checks the cache store that CacheFactory.create returns. Entries are keyed by response class
 * plus a string key that may be null, and each lookup passes the oldest age it will accept.
 * Removal works by a single key, by whole class, or for everything. Each test builds its own
 * store, so nothing is shared between them.
 */
package ru.garvefen.mobilebanksdk.config;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import ru.garvefen.mobilebanksdk.dto.response.MainResponse;

public class DefaultCacheStoreTest {

    @Test
    public void anEntryOlderThanTheAgeAskedForIsAMiss() throws Exception {
        CacheStore cache = CacheFactory.create();
        MainResponse response = new MainResponse();
        cache.put(response, "card_detail_64");

        // A lookup hits only on the same class and the exact key. A different key
        // ("card_detail_65") misses, and so does a null key, since nothing has been stored under
        // null yet.
        assertSame(response, cache.get(MainResponse.class, "card_detail_64", CacheDurations.minute));
        assertNull(cache.get(MainResponse.class, "card_detail_65", CacheDurations.minute));
        assertNull(cache.get(MainResponse.class, null, CacheDurations.minute));

        // After the 50 ms sleep the entry is older than a 20 ms limit, so that lookup misses. The
        // forever duration still returns the same object, while the zero duration misses.
        Thread.sleep(50);
        assertNull(cache.get(MainResponse.class, "card_detail_64", 20));
        assertSame(response, cache.get(MainResponse.class, "card_detail_64", CacheDurations.forever));
        assertNull(cache.get(MainResponse.class, "card_detail_64", CacheDurations.zero));
    }

    @Test
    public void invalidatedEntriesAreMisses() {
        CacheStore cache = CacheFactory.create();
        MainResponse list = new MainResponse();
        MainResponse detail = new MainResponse();
        // A null key is a key of its own: the list stored under null survives removing the
        // "card_detail_64" entry of the same class.
        cache.put(list, null);
        cache.put(detail, "card_detail_64");

        cache.remove(MainResponse.class, "card_detail_64");
        assertNull(cache.get(MainResponse.class, "card_detail_64", CacheDurations.forever));
        assertSame(list, cache.get(MainResponse.class, null, CacheDurations.forever));

        cache.put(detail, "card_detail_64");
        // removeAll drops every key of the class, the null one included. clear then empties the
        // store regardless of class.
        cache.removeAll(MainResponse.class);
        assertNull(cache.get(MainResponse.class, "card_detail_64", CacheDurations.forever));
        assertNull(cache.get(MainResponse.class, null, CacheDurations.forever));

        cache.put(list, null);
        cache.clear();
        assertNull(cache.get(MainResponse.class, null, CacheDurations.forever));
    }
}

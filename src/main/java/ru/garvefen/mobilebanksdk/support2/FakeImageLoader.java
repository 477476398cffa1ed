package ru.garvefen.mobilebanksdk.support2;

import java.io.InputStream;

/**
 * The fake backend's loader: it makes no network request, so only images already in the cache
 * show.
 */
public class FakeImageLoader extends AbstractImageLoader {

    @Override
    protected InputStream openRemoteStream(String imageId) {
        return null;
    }
}

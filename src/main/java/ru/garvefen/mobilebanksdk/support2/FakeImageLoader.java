/*
 * Never opens a remote stream: openRemoteStream returns null for every image id.
 */
package ru.garvefen.mobilebanksdk.support2;

import java.io.InputStream;

/**
 * Image loader for fake mode: the fake backend holds no images, so nothing is fetched and only
 * images already in the local cache are shown.
 */
public class FakeImageLoader extends AbstractImageLoader {

    @Override
    protected InputStream openRemoteStream(String imageId) {
        return null;
    }
}

package ru.garvefen.mobilebanksdk.support;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.support2.FakeImageLoader;
import ru.garvefen.mobilebanksdk.support2.HttpImageLoader;

public class ImageLoaderFactory {

    public static ImageLoader create() {

        // Fake mode selects the loader that makes no network requests; server mode uses HTTP.
        if (EnvironmentConfig.isFakeMode()) {
            return new FakeImageLoader();
        } else {
            return new HttpImageLoader();
        }
    }
}

package ru.garvefen.mobilebanksdk.support;

import ru.garvefen.mobilebanksdk.config2.EnvironmentConfig;
import ru.garvefen.mobilebanksdk.support2.FakeImageLoader;
import ru.garvefen.mobilebanksdk.support2.HttpImageLoader;

public class ImageLoaderFactory {

    public static ImageLoader create() {

        // The host value "fake" selects the loader that makes no network requests; any other host
        // uses HTTP.
        if ("fake".equals(EnvironmentConfig.getHost())) {
            return new FakeImageLoader();
        } else {
            return new HttpImageLoader();
        }
    }
}

package ru.garvefen.mobilebanksdk.support;

import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public interface ImageLoader {

    /**
     * downsample is passed through to the implementation unchanged.
     */
    void load(ImageView view, String imageUrl, boolean downsample);

    void load(ImageView view, String imageUrl, boolean downsample, ParamAction<Boolean> callback);
}

package ru.garvefen.mobilebanksdk.support;

import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.utils.actions.ParamAction;

public interface ImageLoader {

    /**
     * isEmpty is passed through to the implementation unchanged.
     */
    void load(ImageView view, String imageUrl, boolean isEmpty);

    void load(ImageView view, String imageUrl, boolean isEmpty, ParamAction<Boolean> callback);
}

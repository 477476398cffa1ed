package ru.garvefen.mobilebanksdk.ui.fields;

import android.view.View;

/*
 * Interface that represents output-style field content
 * that holds only view to be added into parent's hierarchy.
 */
public interface FieldContent {
    /**
     * The returned view is added to a parent layout by the caller.
     */
    View getView();
}

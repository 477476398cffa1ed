/*
 * Base for output views: it inflates a title layout into this vertical LinearLayout and places
 * itself inside a root view that callers obtain through getView. With decor the root is the shared
 * decor from TitledParameter.wrapInDecor; without decor it is a plain FrameLayout holding this
 * view.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Output parameter with or without title.
 */
public abstract class TitledOutputParameter extends LinearLayout implements OutputParameter {

    private CustomTextView titleView;
    /**
     * The outermost view; it, not this, is what gets placed on a screen, since this is already its
     * child.
     */
    private View rootView;

    public TitledOutputParameter(Context context) {
        super(context);
        initView(context, true);
    }

    public TitledOutputParameter(Context context, boolean withDecor) {
        super(context);
        initView(context, withDecor);
    }

    private void initView(Context context, boolean withDecor) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_with_title_parameter_output, this);
        titleView = (CustomTextView) findViewById(R.id.text_title);

        if (withDecor) {
            rootView = TitledParameter.wrapInDecor(this);
        } else {
            rootView = new FrameLayout(context);
            ((FrameLayout) rootView).addView(this);
        }
    }

    public void setTitleId(@IdRes int id) {
        titleView.setId(id);
    }

    public void setMainParentId(@IdRes int id) {
        // Sets the id on the wrapping root rather than on this layout, matching what getView
        // returns.
        rootView.setId(id);
    }

    @Override
    public View getView() {
        return rootView;
    }

    protected void setTitle(String title) {
        titleView.setText(title);
    }

    protected String getTitle() {
        return titleView.getText().toString();
    }
}

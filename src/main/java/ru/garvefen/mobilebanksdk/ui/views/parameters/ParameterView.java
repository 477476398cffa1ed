/*
 * Base for payment parameter views. It holds the descriptor, the editable flag and the optional
 * permission and result helpers, and it defers building views to the first attach. Subclasses
 * build their editing views in initView and answer getEditedValue and getUserRepresentationValue.
 * The read-only path calls restoreValue, which renders the representation value, so subclasses
 * must be able to answer it before initView has run. Edits reach a single ValueChangeListener
 * through notifyValueChanged.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionRequester;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;

/**
 * One payment parameter of a {@link ru.garvefen.mobilebanksdk.ui.views.ParameterLayout}. Its views
 * are built when it is first attached: an editable view calls initView, a read-only one initReadOnlyView,
 * which by default shows the stored value under the parameter name.
 */
public abstract class ParameterView extends LinearLayout {

    private final String TAG = "ParameterView";
    private final ParameterDescriptor parameter;
    private final boolean editable;
    /**
     * Guards against rebuilding: a view that is detached and attached again would otherwise
     * inflate its layouts into itself a second time.
     */
    private boolean viewsBuilt;
    /**
     * May be null; several subclasses pass null for both helpers.
     */
    protected final PermissionRequester permissionRequester;
    protected final ResultDispatcher dispatcher;
    protected ValueChangeListener valueChangeListener;

    public ParameterView(Context context, ParameterDescriptor parameter, PermissionRequester permissionRequester,
                         ResultDispatcher dispatcher, boolean editable) {
        super(context);
        setOrientation(VERTICAL);
        this.parameter = parameter;
        this.permissionRequester = permissionRequester;
        this.dispatcher = dispatcher;
        this.editable = editable;
    }

    /**
     * Runs after the subclass constructor, so its fields are set when the views are built.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (viewsBuilt) {
            return;
        }
        viewsBuilt = true;
        if (editable) {
            initView();
        } else {
            initReadOnlyView();
        }
    }

    /**
     * Builds the editing views.
     */
    protected abstract void initView();

    /**
     * Builds the read-only views.
     */
    protected void initReadOnlyView() {
        Log.d(TAG, "parameter value " + parameter.getValue());
        // Only logs and delegates, so a subclass that overrides restoreValue changes the whole
        // read-only rendering.
        restoreValue();
    }

    /**
     * Shows the stored value, read-only, under the parameter name.
     */
    protected void restoreValue() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Both layouts are added to this vertical layout, title above value, and findViewById then
        // finds their text_title and text_value.
        inflater.inflate(R.layout.view_with_title_parameter_output, this);
        inflater.inflate(R.layout.view_parameter_output_string, this);
        ((TextView) findViewById(R.id.text_title)).setText(parameter.getName());
        ((TextView) findViewById(R.id.text_value)).setText(getUserRepresentationValue());
    }

    public ParameterDescriptor getParameter() {
        return parameter;
    }

    /**
     * The value sent to the server.
     */
    public abstract String getEditedValue();

    /**
     * The value as shown to the user.
     */
    public abstract String getUserRepresentationValue();

    /**
     * Views that pick a source are valid once one is picked; others say what they need.
     */
    public boolean isValid() {
        // With the default hasSource, every view is valid unless it overrides one of these two
        // methods.
        return hasSource();
    }

    /**
     * True unless the view picks a source and none is picked yet.
     */
    public boolean hasSource() {
        return true;
    }

    /**
     * Null removes the listener.
     */
    public void setOnValueChangeListener(ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;
    }

    protected void notifyValueChanged() {
        if (valueChangeListener != null) {
            // Passes this view, so one listener can serve many parameters.
            valueChangeListener.onValueChanged(this);
        }
    }

    public interface ValueChangeListener {
        void onValueChanged(ParameterView parameterView);
    }
}

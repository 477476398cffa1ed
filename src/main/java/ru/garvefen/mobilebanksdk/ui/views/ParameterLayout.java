/*
 * Builds a vertical form from a list of parameter descriptors. addParameters turns each descriptor
 * into a ParameterView subtype chosen by its type, wraps that view in an inflated decor layout and
 * appends it, and keeps the bare views in a list for later reading. The editable flag is read from
 * the is_editable XML attribute in the constructors. That flag and any access attributes set
 * beforehand go into every view created afterwards. One value-change listener is shared: views
 * added later get the current one, and setting a new one also updates the views already added.
 */
package ru.garvefen.mobilebanksdk.ui.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.ParameterDescriptor;
import ru.garvefen.mobilebanksdk.ui.mvp.PermissionRequester;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;
import ru.garvefen.mobilebanksdk.ui.views.parameters.AmountParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.DateParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.DateParameterView2;
import ru.garvefen.mobilebanksdk.ui.views.parameters.ParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.PhoneParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.SelectParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.StorageParameterView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.StringParameterView;

/**
 * Special layout for {@link ParameterView}s. Shown like a list of vertically
 * stacked {@link ParameterView}s, each wrapped in a common decor layout.
 * </p>
 * Use {@link #addParameters(List, PermissionRequester, ResultDispatcher)} to
 * add Views.
 * </p>
 */
public class ParameterLayout extends LinearLayout {

    /**
     * Handed to each view when it is created. Views added before setOnValueChangeListener is
     * called are given null.
     */
    private ParameterView.ValueChangeListener valueChangeListener;

    /** List with created {@link ParameterView}s */
    private List<ParameterView> parameterViews = new LinkedList<>();

    public ParameterLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // readAttributes runs before any addParameters call can happen, which matters because
        // editable is captured per view at creation. The field initializer has already set
        // editable to true before this body runs.
        readAttributes(attrs);
        initViews();
    }

    public ParameterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        initViews();
    }

    private void initViews() {
        setOrientation(VERTICAL);

        // In the layout editor the real content is replaced by a highlight background and a
        // centered label with the class name.
        if (isInEditMode()) {
            setBackgroundColor(ContextCompat.getColor(getContext(), R.color.custom_view_in_edit_mode));
            TextView textView = new TextView(getContext());
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            textView.setLayoutParams(params);
            textView.setText(getClass().getSimpleName());

            addView(textView);
        }
    }

    /**
     * Default true, kept when the XML attribute is absent, and passed unchanged into each created
     * parameter view.
     */
    private boolean editable = true;

    private void readAttributes(AttributeSet attrs) {
        // Reads through the theme with no default style attribute or resource, so only the XML
        // attributes and the theme apply.
        TypedArray arr = getContext().getTheme().obtainStyledAttributes(attrs, R.styleable.ParameterLayout, 0, 0);

        try {
            editable = arr.getBoolean(
                    R.styleable.ParameterLayout_is_editable,
                    editable
            );
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            arr.recycle();
        }
    }

    /**
     * Appends to, rather than replaces, the views from earlier calls. A null list is a no-op. Null
     * descriptors produce no view and are skipped, so parameterViews can end up with fewer entries
     * than the input list.
     */
    public void addParameters(List<ParameterDescriptor> parameterDescriptors,
                              PermissionRequester permissionRequestCaller,
                              ResultDispatcher resultDispatcher) {
        if (parameterDescriptors == null) {
            return;
        }
        for (ParameterDescriptor descriptor : parameterDescriptors) {
            ParameterView parameterView = createParameterView(descriptor, permissionRequestCaller, resultDispatcher, editable);
            if (parameterView == null) {
                continue;
            }
            parameterView.setOnValueChangeListener(valueChangeListener);
            // The bare ParameterView is tracked, not its decor, so getParametersViews gives direct
            // access to each view.
            parameterViews.add(parameterView);
            addView(wrapInDecor(parameterView));
        }
    }

    /**
     * Access attributes passed to storage parameter views
     *
     * @param accessAttributes access attributes
     */
    public void setAccessAttributes(String[] accessAttributes) {
        // Only read when a STORAGE view is created, so it must be set before addParameters to
        // reach those views.
        this.accessAttributes = accessAttributes;
    }

    private String[] accessAttributes;

    /**
     * Creates parameter view based on {@link ParameterDescriptor}'s type.
     */
    private ParameterView createParameterView(ParameterDescriptor parameterDescriptor,
            PermissionRequester permissionRequestCaller,
            ResultDispatcher resultDispatcher, boolean editable) {
        // A null descriptor yields no view, and addParameters then skips it.
        if (parameterDescriptor == null) {
            return null;
        }
        if (parameterDescriptor.getType() == null) {
            // A descriptor without a type falls back to a plain string view, the same as the
            // default branch.
            return new StringParameterView(getContext(), parameterDescriptor, editable);
        }
        switch (parameterDescriptor.getType()) {
            case PHONE:
                return new PhoneParameterView(getContext(), parameterDescriptor, permissionRequestCaller, resultDispatcher, editable);
            case DATE:
                return new DateParameterView(getContext(), parameterDescriptor, editable);
            case MONTH_YEAR:
                return new DateParameterView2(getContext(), parameterDescriptor, editable);
            case SELECT:
                return new SelectParameterView(getContext(), parameterDescriptor, editable);
            case STORAGE:
                return new StorageParameterView(getContext(), parameterDescriptor, resultDispatcher, accessAttributes, editable);
            case MONEY:
                return new AmountParameterView(getContext(), parameterDescriptor, editable);
            case STRING:
            case DIGITS:
            case EMAIL:
                return new StringParameterView(getContext(), parameterDescriptor, editable);
            default:
                return new StringParameterView(getContext(), parameterDescriptor, editable);
        }
    }

    /**
     * Wraps each {@link ParameterView} in the same decor XML layout.
     */
    private View wrapInDecor(ParameterView parameterView) {
        // Inflating with this layout as parent but attachToRoot false gives the decor LinearLayout
        // layout params without adding it; addParameters adds it afterwards.
        View decorView = LayoutInflater.from(getContext())
                .inflate(
                        R.layout.view_parameter_layout_decor,
                        ParameterLayout.this,
                        false
                );
        // The decor layout must contain a ViewGroup with id view_container, otherwise the cast or
        // addView below fails.
        ViewGroup parent = (ViewGroup) decorView.findViewById(R.id.view_container);

        parent.addView(parameterView);

        return decorView;
    }

    /**
     * Returns the internal list itself, in the order the views were added.
     */
    public List<ParameterView> getParametersViews() {
        return parameterViews;
    }

    /**
     * Stored for views created later and also pushed to each existing view, so the order of this
     * call and addParameters does not matter.
     */
    public void setOnValueChangeListener(ParameterView.ValueChangeListener valueChangeListener) {
        this.valueChangeListener = valueChangeListener;

        for (ParameterView parameterView : parameterViews) {
            parameterView.setOnValueChangeListener(valueChangeListener);
        }
    }
}

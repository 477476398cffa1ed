package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Intent;
import android.support.annotation.Nullable;
import android.view.View;

import ru.garvefen.mobilebanksdk.dto.common.field.BaseField;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultListener;

/**
 * Basic class for field that should hold it's descriptor and ability to validate its value.
 */
public abstract class FieldController implements ResultListener {

    /**
     * Set once in the constructor; subclasses keep their own typed copy of the same descriptor.
     */
    private BaseField descriptor;
    /**
     * May be null; subclasses must check it before notifying.
     */
    protected ChangeListener listener;

    public FieldController(BaseField descriptor) {
        this.descriptor = descriptor;
    }

    public BaseField getDescriptor() {
        return descriptor;
    }

    /**
     * Returns controller's view to be added to parent hiearachy.
     *
     * @return controller's view if the controller needs view to do it's job,
     * null otherwise.
     */
    @Nullable
    public abstract View getView();

    /**
     * Retrieves value from controller if it's valid, null otherwise.
     *
     * @return value provided by controller if any, null otherwise.
     */
    public abstract Object getValue();

    @Override
    public void onResult(Intent result, int resultCode) {
        // no operations by default
    }

    /**
     * Required fields are invalid until a usable value is present; optional fields are valid even
     * when empty.
     */
    public abstract boolean isValid();

    /**
     * Independent of isValid: an optional empty field is both empty and valid.
     */
    public abstract boolean isEmpty();

    /**
     * True while the field has no view or its view is not shown.
     */
    public boolean isHidden() {
        View view = getView();
        return view == null || view.getVisibility() != View.VISIBLE;
    }

    public void setListener(ChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Interface used to notify listener about new value provided by field's view.
     */
    public interface ChangeListener {
        void onChanged(FieldController field);
    }

    /**
     * Null clears the error.
     */
    public abstract void setError(@Nullable String message);
}

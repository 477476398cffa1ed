/*
 * Base for parameters that show a title, a container filled by subclasses and an error line below
 * it. Server conditions whose id matches an optional key surface as the error text. This layout is
 * inflated after TitledParameter's title layout, into the same vertical view.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.EnrollmentDetail;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;
import ru.garvefen.mobilebanksdk.utils.StringUtils;

public abstract class ErrorParameter<T extends Validator>
        extends TitledParameter<T> {

    @Nullable
    private final String key;
    private TextView errorView;
    /**
     * Subclasses add their input views here; it is set by the time the constructor returns.
     */
    protected ViewGroup container;

    public ErrorParameter(Context context,
                          String title,
                          @Nullable String key) {

        super(context, title);
        this.key = key;
        initView();
    }

    public ErrorParameter(Context context, String title) {
        this(context, title, null);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_with_error_and_title_parameter_input, this);
        container = (ViewGroup) findViewById(R.id.container);
        errorView = (TextView) findViewById(R.id.text_error);
    }

    protected void setError(@Nullable String error) {
        errorView.setText(error);
        // Null or blank errors hide the line, so setError(null) removes a previous message.
        errorView.setVisibility(StringUtils.isBlank(error) ? GONE : VISIBLE);
    }

    @Override
    public boolean matchesCondition(@NonNull EnrollmentDetail condition) {
        // A parameter built without a key never matches any condition.
        boolean matches = key != null && key.equals(condition.getId());
        if (matches) setError(condition.getMessage());
        return matches;
    }
}

/*
 * Shows a titled read-only text value bound from a HumanValue and lets later operation details
 * with the same key replace the displayed text. Construction inflates the value view under the
 * title layout from TitledOutputParameter. The constructors that take a value then bind it at
 * once. applyChange works only after a binding has stored the parameter.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DetailItemRenderer;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;

/**
 * Simple text parameter for any key.
 */
public class StringOutputParameter extends TitledOutputParameter {

    private TextView valueView;
    private HumanValue parameter;

    public StringOutputParameter(Context context) {
        // Decor is on by default.
        this(context, true);
    }

    public StringOutputParameter(Context context, boolean withDecor) {
        super(context, withDecor);
        initView();
        setOrientation(VERTICAL);
    }

    public StringOutputParameter(Context context,
                                 String title,
                                 String value,
                                 String key, boolean withDecor) {

        this(context,
                new HumanValue(title, value, key, StringOutputParameter.class),
                withDecor);
    }

    public StringOutputParameter(Context context, HumanValue value, boolean withDecor) {
        this(context, withDecor);
        bindParameter(value);
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_parameter_output_string, this);
        valueView = (TextView) findViewById(R.id.text_value);
    }

    @Override
    public void bindParameter(HumanValue parameter) {
        // The HumanValue type must be exactly this class, so a value built for a subclass or for
        // another output view is rejected.
        if (parameter.getType() != getClass())
            throw new IllegalStateException("It is not my parameter.");

        this.parameter = parameter;
        setTitle(parameter.title);
        // The value is cast to String, so a bound value of another type fails here with a
        // ClassCastException.
        valueView.setText((String) parameter.value);
    }

    @Override
    public boolean applyChange(OperationDetail change) {
        if (parameter == null || !parameter.key.equals(change.getId()))
            return false;

        valueView.setText(DetailItemRenderer.detailValueText(getContext(), change));
        return true;
    }
}

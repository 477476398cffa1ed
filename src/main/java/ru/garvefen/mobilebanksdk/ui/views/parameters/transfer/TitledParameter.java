/*
 * Base for input parameters: it inflates an optional title with an info icon into this vertical
 * LinearLayout, so subclass layouts inflated afterwards appear beneath it. The whole view is
 * wrapped in a decor, which getView returns. Static helpers run a list of validators over a value
 * and join their messages into one newline-separated string, or return null when there are none.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.transfer;

import android.content.Context;
import android.support.annotation.StringRes;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.validation.Validator;

/**
 * Parameter view with title.
 */
public abstract class TitledParameter<T extends Validator> extends LinearLayout implements ParameterInput<T> {

    private CustomTextView titleView;
    private ImageView infoIcon;
    /**
     * Decor wrapping this view, built once in setUpTitle; callers add it instead of this.
     */
    private View rootView;

    public TitledParameter(Context context, String title) {
        super(context);
        setUpTitle(title);
    }

    private void setUpTitle(String title) {
        setOrientation(VERTICAL);
        LayoutInflater.from(getContext()).inflate(R.layout.view_with_title_parameter_input, this);
        titleView = (CustomTextView) findViewById(R.id.text_title);
        infoIcon = (ImageView) findViewById(R.id.image_info_title);

        // A null title hides the title view, while an empty string keeps it visible with no text.
        if (title != null)
            titleView.setText(title);
        else
            titleView.setVisibility(GONE);

        rootView = wrapInDecor(this);
    }

    public TitledParameter<T> setInfo(@StringRes int title, @StringRes int info) {
        // Resource ids of zero or less are treated as absent and become null strings.
        return setInfo(title > 0 ? getContext().getString(title) : null,
                info > 0 ? getContext().getString(info) : null);
    }

    public TitledParameter<T> setInfo(final String title, final String text) {
        // Without text the icon is hidden; with text, tapping it opens an info dialog with the
        // given title and text.
        if (text == null || text.isEmpty()) {
            infoIcon.setVisibility(GONE);
        } else {
            infoIcon.setVisibility(VISIBLE);
            infoIcon.setOnClickListener(view -> showInfo(title, text, view));
        }

        return this;
    }

    private void showInfo(String title, String text, View view) {
        DialogHelper.showInfoDialog(getContext(), title, text);
    }

    @Override
    public View getView() {
        return rootView;
    }

    protected String getTitle() {
        return titleView.getText().toString();
    }

    /**
     * Wraps parameter view in decor.
     *
     * @param parameterView - view to wrap
     * @return decor view
     */
    public static View wrapInDecor(View parameterView) {
        // The decor is inflated without a parent, then the parameter view is added to its
        // view_container; the parameter view must not already have a parent, or addView throws.
        View decor = LayoutInflater.from(parameterView.getContext())
                .inflate(R.layout.view_parameter_layout_decor, null, false);
        ViewGroup container = (ViewGroup) decor.findViewById(R.id.view_container);
        container.addView(parameterView);
        return decor;
    }

    /**
     * Combines messages in one string.
     *
     * @param messages messages to join. Can be null or empty
     * @return combined message or null if messages are not specified
     */
    public static String joinMessages(List<String> messages) {
        if (messages == null || messages.isEmpty()) return null;
        StringBuilder error = new StringBuilder();
        int index = 0;
        for (String message : messages) {
            // The flag puts a separator before every entry but the first, e.g. ["a", "b"] becomes
            // "a\nb" with no trailing newline.
            if (index != 0) error.append("\n");
            error.append(message);
            index = 1;
        }
        return error.toString();
    }

    /**
     * Validates input object with provided validators and joins validation messages in one.
     *
     * @param validators list of validators. Can be null
     * @param toValidate object to validate
     * @return validation result message or null
     */
    public static <T> String validate(Context context, List<Validator<T>> validators, T toValidate) {
        if (validators == null) return null;
        List<String> allErrors = new LinkedList<>();
        for (Validator<T> validator : validators) {
            List<String> errors = validator.validate(context, toValidate);
            // Validators may return null for no errors; e.g. if one returns ["x"] and another
            // returns null, the result is "x", and if none report errors the empty list makes
            // joinMessages return null.
            if (errors != null) allErrors.addAll(errors);
        }
        return joinMessages(allErrors);
    }
}

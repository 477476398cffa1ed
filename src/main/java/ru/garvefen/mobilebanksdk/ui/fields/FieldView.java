/*
 * Common frame for input fields. It inflates a shared layout with a label, an info icon, an error
 * line and a content slot. Subclasses put their own widgets in the slot through setContentLayout
 * and then find them under rootView. The descriptor given to the constructor sets the label,
 * whether the info icon is shown, and any initial error. Tapping the icon opens a dialog with the
 * label and description.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.DialogHelper;
import ru.garvefen.mobilebanksdk.dto.common.field.BaseField;
import ru.garvefen.mobilebanksdk.ui.views.CustomTextView;

/**
 * Базовый класс View поля ввода
 */
public abstract class FieldView extends FieldController {

    // основной вид, который содержит поле с заголовком, информацией и ошибкой
    protected View rootView;
    // поле отображения ошибки
    private CustomTextView errorView;
    // область, в которой выводится контент поля
    private ViewGroup contentContainer;

    public FieldView(Context context, BaseField field) {
        super(field);
        LayoutInflater li = LayoutInflater.from(context);
        // Inflated without a parent, so rootView has no layout params until the caller adds it to
        // a container.
        rootView = li.inflate(R.layout.view_field_input_basic, null);

        CustomTextView labelView = (CustomTextView) rootView.findViewById(R.id.text_field_label);
        ImageView infoView = (ImageView) rootView.findViewById(R.id.image_field_info);
        errorView = (CustomTextView) rootView.findViewById(R.id.text_field_error);
        contentContainer = (ViewGroup) rootView.findViewById(R.id.view_field_content);

        // обработка текста заголовка
        labelView.setText(field.label);
        // обработка информационного поля (нужно ли показывать и если да то как поведет себя)
        if  (field.description == null || field.description.isEmpty()) {
            infoView.setVisibility(View.GONE);
        } else {
            infoView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onInfoClicked();
                }
            });
        }
        if (field.errorMessage != null) {
            setError(field.errorMessage);
        }
    }

    /**
     * Clears the slot before inflating, so a second call replaces the content instead of stacking
     * layouts. Subclasses call it before looking up their own widgets.
     */
    public void setContentLayout(int layout) {
        contentContainer.removeAllViews();
        LayoutInflater li = LayoutInflater.from(contentContainer.getContext());
        // With a parent given and no attachToRoot argument, the inflated layout is added into the
        // slot directly.
        li.inflate(layout, contentContainer);
    }

    @Nullable
    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setError(@Nullable String error) {
        // Null hides the error line; any other string, even an empty one, makes it visible.
        if (error == null) {
            errorView.setVisibility(View.GONE);
        } else {
            errorView.setText(error);
            errorView.setVisibility(View.VISIBLE);
        }
    }

    private void onInfoClicked() {
        if (getDescriptor().description != null && !getDescriptor().description.isEmpty()) {
            DialogHelper.showDialog(rootView.getContext(), getDescriptor().label, getDescriptor().description);
        }
    }

}

/*
 * A String validator that can also set up the EditText it checks, for example its length filter
 * and input type.
 */
package ru.garvefen.mobilebanksdk.ui.views.parameters.validation;

import android.support.annotation.NonNull;
import android.widget.EditText;

public interface InputFieldValidator extends Validator<String> {

    void configure(@NonNull EditText editText);

}

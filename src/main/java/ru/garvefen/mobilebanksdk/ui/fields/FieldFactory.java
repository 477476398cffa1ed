/*
 * Maps a field descriptor to the UI object that renders it, choosing by the descriptor's runtime
 * class and, for text and date-time fields, by its stereotype string. create yields editable
 * controllers and createOutput yields read-only content. Each returns null for a class it has no
 * branch for, so callers must handle null. The two sides cover different sets: boolean fields have
 * only an output form, while select and storage fields have only input forms.
 */
package ru.garvefen.mobilebanksdk.ui.fields;

import android.app.FragmentManager;
import android.content.Context;

import ru.garvefen.mobilebanksdk.dto.common.field.BooleanField;
import ru.garvefen.mobilebanksdk.dto.common.field.DateTimeField;
import ru.garvefen.mobilebanksdk.dto.common.field.Field;
import ru.garvefen.mobilebanksdk.dto.common.field.MoneyField;
import ru.garvefen.mobilebanksdk.dto.common.field.SelectField;
import ru.garvefen.mobilebanksdk.dto.common.field.StorageField;
import ru.garvefen.mobilebanksdk.dto.common.field.TextField;
import ru.garvefen.mobilebanksdk.ui.mvp.ResultDispatcher;

/**
 * UI factory that provides field controllers or their content depending on field's type.
 */
public class FieldFactory {

    /**
     * The fragment manager reaches only the date-time and select controllers, and the dispatcher
     * reaches only the storage controller; the other types ignore both arguments.
     */
    public static FieldController create(Context context, Field field, FragmentManager fragmentManager,
                                         ResultDispatcher dispatcher) {
        if (field instanceof TextField) {
            return createTextInput(context, (TextField) field);
        } else if (field instanceof DateTimeField) {
            return createDateInput(context, fragmentManager, (DateTimeField) field);
        } else if (field instanceof SelectField) {
            return new SelectFieldView(context, fragmentManager, (SelectField) field);
        } else if (field instanceof StorageField) {
            return new StorageFieldView(context, dispatcher, (StorageField) field);
        } else if (field instanceof MoneyField) {
            return new MoneyFieldView(context, (MoneyField) field);
        }
        return null;
    }

    public static FieldContent createOutput(Context context, Field field) {
        if (field instanceof TextField) {
            return new TextOutputView(context, (TextField) field);
        } else if (field instanceof DateTimeField) {
            return new DateTimeOutputView(context, (DateTimeField) field);
        } else if (field instanceof MoneyField) {
            return new MoneyOutputView(context, (MoneyField) field);
        } else if (field instanceof BooleanField) {
            return new BooleanFieldView(context, (BooleanField) field);
        }
        return null;
    }

    private static FieldController createTextInput(Context context, TextField field) {
        // This null check is required because a switch on a null String throws
        // NullPointerException.
        if (field.stereotype == null) { //use single edit by default
            return new TextFieldView(context, field);
        }

        // Stereotype matching is exact and case-sensitive, so any unrecognised value falls through
        // to the plain single-line editor.
        switch (field.stereotype) {
            case "phone":
                return new PhoneFieldView(context, field);

            case "newPassword": //use double edit for new password
                return new NewPasswordFieldView(context, field);

            case "cardNumber":
                return new CardNumberFieldView(context, field);

            default: //use single edit in other cases
                return new TextFieldView(context, field);
        }
    }

    private static FieldController createDateInput(Context context, FragmentManager fragmentManager,
                                                   DateTimeField field) {
        if (field.stereotype == null) {
            return new DateTimeFieldView(context, fragmentManager, field);

        }
        // Only cardExpDate selects the date-only view; any other stereotype gets the full
        // date-time view.
        switch (field.stereotype) {
            case "cardExpDate":
                return new DateFieldView(context, fragmentManager, field);
            default:
                return new DateTimeFieldView(context, fragmentManager, field);
        }
    }
}

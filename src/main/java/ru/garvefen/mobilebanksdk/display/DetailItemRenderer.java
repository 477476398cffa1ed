/*
 * Renders operation details as label/value rows added to a parent view. Each item inflates a row
 * titled with its label and a colon, and detailValueText picks the value text by the item's
 * concrete type. A ContentField adds no row of its own: its children are rendered recursively with
 * the default layout, even when a custom layout was passed. A row is attached only when its value
 * text is non-empty.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.ContentField;
import ru.garvefen.mobilebanksdk.dto.common.field.DateField;
import ru.garvefen.mobilebanksdk.dto.common.field.LabelValueDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.ObjectField;

@SuppressWarnings({"unused", "deprecation"})
@Deprecated
public class DetailItemRenderer {

    public static void addDetailItem(@NonNull Context context, @Nullable OperationDetail item, @NonNull ViewGroup parentView) {
        addDetailItemWithLayout(context, item, parentView, R.layout.card_account_parameter_item);
    }

    public static void addDetailItemWithLayout(@NonNull Context context, @Nullable OperationDetail item, @NonNull ViewGroup parentView, int layoutRes) {
        if (item == null) {
            return;
        }

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(layoutRes, parentView, false);

        TextView titleTv = (TextView) view.findViewById(R.id.item_title);
        // A null label renders as "null:", since String.format prints null that way.
        titleTv.setText(String.format("%s:", item.getLabel()));

        CharSequence value = "";

        if(item instanceof ContentField) {
            for (OperationDetail operationDetail : ((ContentField) item).getContent()) {
                // Child rows are appended directly to the parent. The row inflated for the
                // ContentField itself is dropped, because its value stays empty.
                addDetailItem(context, operationDetail, parentView);
            }
        } else {
            value = detailValueText(context, item);
        }

        // A null value from detailValueText is skipped like an empty one.
        if( value != null && !value.toString().isEmpty() ) {
            TextView textView = (TextView) view.findViewById(R.id.item_value);
            textView.setText(value);
            parentView.addView(view);
        }

    }

    public static String detailValueText(Context context, OperationDetail operationDetail) {
        if (operationDetail == null) {
            return null;
        } else if(operationDetail instanceof BoolDetailItem) {
            return context.getString(((BoolDetailItem) operationDetail).isValue()
                    ? R.string.bool_true : R.string.bool_false);
        } else if(operationDetail instanceof DateField) {
            return ((DateField) operationDetail).getFormattedDate();
        } else if (operationDetail instanceof ObjectField) {
            ObjectField objectField = (ObjectField) operationDetail;
            // The styled result is flattened with toString, so only the text, e.g. "1,234.50 USD",
            // is returned and the style resources have no effect.
            return AmountFormatter.formatCurrencyAmount(context, objectField.getValue().getAmount(),
                    objectField.getValue().getCurrency(), R.style.full_detail_item_value,
                    R.style.full_detail_currency_value).toString();
        } else if(operationDetail instanceof LabelValueDetail) {
            return ((LabelValueDetail) operationDetail).getValue();
        }
        // Types not matched above, including a plain OperationDetail, produce no value text and so
        // get no row.
        return null;
    }
}

/*
 * Turns operation detail items into views by matching each item's runtime type and delegating to a
 * builder. Most builders wrap a label, a display string and an id in an output parameter object
 * and return its view; dates, booleans and amounts are converted to text first. Category items
 * build a card and recurse back through createView for their children, so nesting can go to any
 * depth. The merge callback travels only down the category and timer branches. One shared instance
 * is created lazily on the first getInstance call.
 */
package ru.garvefen.mobilebanksdk.ui;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.display.AmountFormatter;
import ru.garvefen.mobilebanksdk.dto.common.OperationDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.BoolDetailItem;
import ru.garvefen.mobilebanksdk.dto.common.field.ContentField;
import ru.garvefen.mobilebanksdk.dto.common.field.DateField;
import ru.garvefen.mobilebanksdk.dto.common.field.LabelValueDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.LinkDetail;
import ru.garvefen.mobilebanksdk.dto.common.field.ObjectField;
import ru.garvefen.mobilebanksdk.dto.common.field.ValueParameterEvent;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.LinkOutputView;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.StringOutputParameter;
import ru.garvefen.mobilebanksdk.ui.views.parameters.transfer.TimerParameterOutput;
import ru.garvefen.mobilebanksdk.utils.actions.VoidAction;

/**
 * Builds a view for each supported {@link OperationDetail} type.
 */
public class ViewFactory {
    private static ViewFactory instance = null;

    public static ViewFactory getInstance() {
        if (instance == null) {
            instance = new ViewFactory();
        }
        return instance;
    }

    private ViewFactory() {}

    @Nullable
    public View createView (Context context, OperationDetail detail, VoidAction mergeCallback) {
        if (detail instanceof ContentField) {
            return createCategoryView(context, (ContentField) detail, mergeCallback);
        }
        if (detail instanceof BoolDetailItem) {
            return createBooleanView(context, (BoolDetailItem) detail);
        }
        if (detail instanceof ValueParameterEvent) {
            return createTimerView(context, (ValueParameterEvent) detail, mergeCallback);
        }
        if (detail instanceof DateField) {
            return createDateView(context, (DateField) detail);
        }
        if (detail instanceof ObjectField) {
            return createAmountView(context, (ObjectField) detail);
        }
        if (detail instanceof LabelValueDetail) {
            return createLabelValueView(context, (LabelValueDetail) detail);
        }
        if (detail instanceof LinkDetail) {
            return createLinkView(context, (LinkDetail) detail);
        }
        return null;
    }

    private static View createLabelValueView(Context context, LabelValueDetail detail) {
        StringOutputParameter stringOutputParameter = new StringOutputParameter(
                context,
                detail.getLabel(),
                detail.getValue(),
                detail.getId(),
                false
        );
        return stringOutputParameter.getView();
    }

    /**
     * The href is passed in the value position, so the output view receives the link target
     * instead of a plain value.
     */
    private static View createLinkView(Context context, LinkDetail detail) {
        LinkOutputView outputParameter = new LinkOutputView(
                context,
                detail.getLabel(),
                detail.getHref(),
                detail.getId(),
                false
        );
        return outputParameter.getView();
    }


    /**
     * Uses the field's preformatted date text, so DateField decides the date format.
     */
    private static View createDateView(Context context, DateField detail) {
        StringOutputParameter stringOutputParameter = new StringOutputParameter(
                context,
                detail.getLabel(),
                detail.getFormattedDate(),
                detail.getId(),
                false
        );
        return stringOutputParameter.getView();
    }

    /**
     * The flag is shown as a localized string resource chosen by isValue, not as the raw boolean.
     */
    private static View createBooleanView(Context context, BoolDetailItem detail) {
        StringOutputParameter outputParameter = new StringOutputParameter(
                context,
                detail.getLabel(),
                context.getString(detail.isValue() ? R.string.bool_true : R.string.bool_false),
                detail.getId(),
                false
        );
        return outputParameter.getView();
    }

    /**
     * Formats the amount with its currency and the value and currency style resources, then turns
     * the result into a plain String for the output view; getValue must not be null here.
     */
    private static View createAmountView(Context context, ObjectField detail) {
        String value = AmountFormatter.formatCurrencyAmount(
                context,
                detail.getValue().getAmount(),
                detail.getValue().getCurrency(),
                R.style.full_detail_item_value,
                R.style.full_detail_currency_value
        ).toString();
        StringOutputParameter outputParameter = new StringOutputParameter(
                context,
                detail.getLabel(),
                value,
                detail.getId(),
                false
        );
        return outputParameter.getView();
    }

    /**
     * The merge callback is handed to the timer output, the only leaf builder that receives it.
     */
    private View createTimerView(Context context, ValueParameterEvent detail, VoidAction mergeCallback) {
        TimerParameterOutput outputParameter = new TimerParameterOutput(
                context,
                detail.getLabel(),
                detail.getValue(),
                detail.getId(),
                false,
                mergeCallback
        );

        return outputParameter.getView();
    }

    /**
     * Wraps a vertical LinearLayout in a CardView and fills it by calling createView for each
     * content item, which may itself be a category. Children of unsupported types come back null
     * and are skipped instead of added, and an empty content list yields an empty card.
     */
    private View createCategoryView(Context context, ContentField detail, VoidAction mergeCallback) {
        CardView view = new CardView(context);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        view.addView(layout);
        TextView header = new TextView(context);
        header.setTextAppearance(context, R.style.list_category_title);

        header.setText(detail.getLabel());
        for (OperationDetail content : detail.getContent()) {
            View contentView = createView(context, content, mergeCallback);
            if (contentView != null) {
                layout.addView(contentView);
            }
        }
        return view;
    }
}

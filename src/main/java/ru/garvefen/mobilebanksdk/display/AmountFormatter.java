/*
 * Turns BigDecimal amounts into display text. formatAmount builds a new DecimalFormat on each
 * call, with '.' as the decimal separator, optional grouping, fixed or bounded fraction digits and
 * an optional '+' sign. The currency helpers append a localized currency label and give the amount
 * and the label their own text appearance through styled. Labels come from
 * CardResources.currencyLabel, with the raw code used when no label exists. Plain half-even
 * rounding to a given scale is also offered.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.support.annotation.StyleRes;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AmountFormatter {
    /**
     * Always two fraction digits, so 1234.5 prints as 1234.50, plus any grouping.
     */
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator) {
        return formatAmount(amount, addPlusIfPositive, groupingSeparator, 2);
    }

    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator, int maxFractionDigits) {
        // Minimum and maximum are the same, so the digit count is fixed. With 0, as
        // formatCompactCurrency passes, 1234.5 rounds half-even to 1234.
        return formatAmount(amount, addPlusIfPositive, groupingSeparator, maxFractionDigits, maxFractionDigits);
    }


    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator, int minFractionDigits, int maxFractionDigits) {
        // A null amount is formatted as zero, e.g. "0.00" with two digits.
        if (amount == null) {
            amount = new BigDecimal(0);
        }

        // A fresh instance is needed because the settings below depend on the arguments and a
        // DecimalFormat keeps its settings.
        DecimalFormat decimalFormat = newDecimalFormat();

        // The grouping character comes from the default locale's symbols, since only the decimal
        // separator is overridden.
        if (groupingSeparator) {
            decimalFormat.setGroupingSize(3);
        } else {
            decimalFormat.setGroupingUsed(false);
        }

        // The maximum is set before the minimum. If min exceeds max, setting min raises max to
        // match, so min 3 with max 1 still prints three digits.
        decimalFormat.setMaximumFractionDigits(maxFractionDigits);
        decimalFormat.setMinimumFractionDigits(minFractionDigits);

        if (addPlusIfPositive) {
            // Zero also takes the positive prefix, so 0 prints as "+0.00"; negative amounts keep
            // their minus sign.
            decimalFormat.setPositivePrefix("+");
        }

        return decimalFormat.format(amount);
    }

    public static String amountToString(BigDecimal amount) {
        if (amount == null) {
            amount = new BigDecimal(0);
        }
        // toString keeps the scale and may use exponent notation, so an amount with scale -3
        // prints as "1E+3"; null gives "0".
        return amount.toString();
    }

    public static BigDecimal roundToCents(BigDecimal amount) {
        return roundTo(amount, 2);
    }

    public static BigDecimal roundTo(BigDecimal amount, int precision) {
        // Half-even rounding gives 2.345 → 2.34 and 2.355 → 2.36, and shorter values are padded,
        // so 5 → 5.00.
        return amount.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Amount and currency label, each in its own text appearance, e.g. "1,234.50 USD".
     */
    public static CharSequence formatCurrencyAmount(Context context, BigDecimal amount,
                                            String currencyCode, @StyleRes int amountStyle,
                                            @StyleRes int currencyStyle, boolean addPlusIfPositive) {
        // An empty code maps to UNKNOWN, which has no label, so the text ends with the amount, a
        // space and an empty currency part.
        if (currencyCode == null) {
            currencyCode = "";
        }
        String currencyLabel = localizedCurrencyName(context, currencyCode);
        return styled(context, formatAmount(amount, addPlusIfPositive, true), currencyLabel, amountStyle, currencyStyle);
    }

    private static CharSequence styled(Context context, String amountText, String currencyLabel,
                                       @StyleRes int amountStyle, @StyleRes int currencyStyle) {
        // The amount span covers [0, amount length) and the currency span runs from just after the
        // single space to the end. For "1,234.50 USD" that is 0–8 and 9–12, and the space gets
        // neither style.
        SpannableString text = new SpannableString(amountText + " " + currencyLabel);
        text.setSpan(new TextAppearanceSpan(context, amountStyle), 0, amountText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setSpan(new TextAppearanceSpan(context, currencyStyle), amountText.length() + 1, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return text;
    }

    public static CharSequence formatCurrencyAmount(Context context, BigDecimal amount,
                                                    String currencyCode, @StyleRes int amountStyle,
                                                    @StyleRes int currencyStyle) {
        return formatCurrencyAmount(context, amount, currencyCode, amountStyle, currencyStyle, false);
    }

    public static CharSequence formatCurrencyAmount(Context context, Money money,
                                                    @StyleRes int amountStyle,
                                                    @StyleRes int currencyStyle) {
        return formatCurrencyAmount(context, money.getAmount(), money.getCurrencyCode(),
                amountStyle, currencyStyle, false);
    }

    public static CharSequence formatCompactCurrency(Context context, BigDecimal amount, String currencyCode, @StyleRes int amountStyle, @StyleRes int currencyStyle) {
        return formatCompactCurrency(context, amount, currencyCode, amountStyle, currencyStyle, false);
    }

    public static CharSequence formatCompactCurrency(Context context, BigDecimal amount, String currencyCode, @StyleRes int amountStyle, @StyleRes int currencyStyle, boolean addPlusIfPositive) {
        String currencyCodeString = localizedCurrencyName(context, currencyCode);

        // Uses zero fraction digits with grouping on. Unlike the six-argument
        // formatCurrencyAmount, a null code is passed on unchanged to localizedCurrencyName.
        return styled(context, formatAmount(amount, addPlusIfPositive, true, 0), currencyCodeString, amountStyle, currencyStyle);
    }

    private static DecimalFormat newDecimalFormat() {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setParseBigDecimal(true);
        // getDecimalFormatSymbols returns a copy, so the changed symbols must be set back for '.'
        // to apply whatever the locale.
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat;
    }

    public static String localizedCurrencyName(Context context, String currencyCode) {
        // Codes without a label, such as KZT or lowercase "usd", come back as -1, and the code
        // itself is then shown.
        int currencyResId = CardResources.currencyLabel(currencyCode);
        if (currencyResId == -1) {
            return currencyCode;
        }
        return context.getString(currencyResId);
    }

}

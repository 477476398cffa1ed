package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.text.SpannableString;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class AmountFormatter {
    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator) {
        return formatAmount(amount, addPlusIfPositive, groupingSeparator, 2);
    }

    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator, int maxFractionDigits) {
        return formatAmount(amount, addPlusIfPositive, groupingSeparator, maxFractionDigits, maxFractionDigits);
    }


    public static String formatAmount(BigDecimal amount, boolean addPlusIfPositive, boolean groupingSeparator, int minFractionDigits, int maxFractionDigits) {
        // Null is formatted as zero.
        if (amount == null) {
            amount = new BigDecimal(0);
        }

        DecimalFormat decimalFormat = newDecimalFormat();

        if (groupingSeparator) {
            decimalFormat.setGroupingSize(3);
        } else {
            decimalFormat.setGroupingUsed(false);
        }

        decimalFormat.setMaximumFractionDigits(maxFractionDigits);
        decimalFormat.setMinimumFractionDigits(minFractionDigits);

        if (addPlusIfPositive) {
            // The plus prefix replaces only the positive prefix; negatives keep their own sign.
            decimalFormat.setPositivePrefix("+");
        }

        return decimalFormat.format(amount);
    }

    public static String amountToString(BigDecimal amount) {
        if (amount == null) {
            amount = new BigDecimal(0);
        }
        return amount.toString();
    }

    public static BigDecimal roundToCents(BigDecimal amount) {
        return roundTo(amount, 2);
    }

    public static BigDecimal roundTo(BigDecimal amount, int precision) {
        // Half-even rounding, e.g. 2.345 becomes 2.34 and 2.355 becomes 2.36; amount must not be
        // null.
        return amount.setScale(precision, BigDecimal.ROUND_HALF_EVEN);
    }

    @SuppressWarnings("StringConcatenationInLoop")
    public static CharSequence formatCurrencyAmount(Context context, BigDecimal amount,
                                            String currencyCode, int maxFractionDigits,
                                            int minFractionDigits, boolean addPlusIfPositive) {
        // A null code becomes empty, so the result ends with a trailing space.
        if (currencyCode == null) {
            currencyCode = "";
        }
        String currencyLabel = localizedCurrencyName(context, currencyCode);
        String sign = " ";

        String text = formatAmount(amount, addPlusIfPositive, true);
        // Both branches produce amount, space and label, e.g. "1,234.50 USD".
        if (currencyLabel.length() == 1) {
            sign += currencyLabel;
            text += sign;

            return new SpannableString(text);
        } else {
            text += (sign + currencyLabel);
        }

        return new SpannableString(text);
    }

    public static CharSequence formatCurrencyAmount(Context context, BigDecimal amount,
                                                    String currencyCode, int maxFractionDigits,
                                                    int minFractionDigits) {
        return formatCurrencyAmount(context, amount, currencyCode, maxFractionDigits, minFractionDigits, false);
    }

    public static CharSequence formatCurrencyAmount(Context context, Money money,
                                                    int maxFractionDigits,
                                                    int minFractionDigits) {
        return formatCurrencyAmount(context, money.getAmount(), money.getCurrencyCode(),
                maxFractionDigits, minFractionDigits, false);
    }

    public static CharSequence formatCompactCurrency(Context context, BigDecimal amount, String currencyCode, int maxFractionDigits, int minFractionDigits) {
        return formatCompactCurrency(context, amount, currencyCode, maxFractionDigits, minFractionDigits, false);
    }

    @SuppressWarnings("StringConcatenationMissingWhitespace")
    public static CharSequence formatCompactCurrency(Context context, BigDecimal amount, String currencyCode, int maxFractionDigits, int minFractionDigits, boolean addPlusIfPositive) {
        String currencyCodeString = localizedCurrencyName(context, currencyCode);

        currencyCodeString.length();

        // Rounds to whole units, e.g. 12.6 becomes "13".
        String text = formatAmount(amount, addPlusIfPositive, true, 0) + " " + currencyCodeString;
        return new SpannableString(text);
    }

    /**
     * Decimal point is always '.', while the grouping separator stays with the default locale.
     */
    private static DecimalFormat newDecimalFormat() {
        DecimalFormat decimalFormat = new DecimalFormat();
        decimalFormat.setParseBigDecimal(true);
        DecimalFormatSymbols decimalFormatSymbols = decimalFormat.getDecimalFormatSymbols();
        decimalFormatSymbols.setDecimalSeparator('.');
        decimalFormat.setDecimalFormatSymbols(decimalFormatSymbols);
        return decimalFormat;
    }

    /**
     * Codes without a label resource are shown as the raw code, null included.
     */
    public static String localizedCurrencyName(Context context, String currencyCode) {
        int currencyResId = CardResources.currencyLabel(currencyCode);
        if (currencyResId == -1) {
            return currencyCode;
        }
        return context.getString(currencyResId);
    }

}

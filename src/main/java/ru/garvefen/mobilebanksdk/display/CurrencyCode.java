package ru.garvefen.mobilebanksdk.display;

import android.support.annotation.NonNull;

/**
 * Currency codes known to the app; anything else maps to UNKNOWN.
 */

@SuppressWarnings("unused")
public enum CurrencyCode {
    RUR,
    RUB,
    USD,
    EUR,
    MP,
    MM,
    CHF, // Switzerland
    XAF, XOF, // CFA, Center & West Africa
    BIF, DJF, GHS, KES, MGA, CDF, RWF, TZS, UGX,
    KZT,

    UNKNOWN;

    @NonNull
    public static CurrencyCode fromCode(String currencyCode) {
        if (currencyCode == null || currencyCode.isEmpty()) {
            return UNKNOWN;
        }

        try {
            return valueOf(currencyCode);
        } catch (IllegalArgumentException e) {
            return UNKNOWN;
        }
    }
}

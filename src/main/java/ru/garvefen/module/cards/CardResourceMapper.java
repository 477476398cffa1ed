/*
 * Maps card type and status enums to drawable and string resources. Null and unlisted values fall
 * back to an invisible pixel or an empty string.
 */
package ru.garvefen.module.cards;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import ru.garvefen.mobilebanksdk.dto.common.Card;

public class CardResourceMapper {

    public static @DrawableRes int getCardLogoRes(Card.CardType cardType) {
        // Switching on a null enum throws NullPointerException, so every method checks for null
        // before its switch.
        if (cardType == null) return R.drawable.invisible_pixel;
        switch (cardType) {
            case PRIORITY_PASS: return R.drawable.card_logo_priority_pass;
            case IAPA: return R.drawable.card_logo_iapa;
            default: return R.drawable.invisible_pixel;
        }
    }

    public static @StringRes int getCardStatusRes(Card.CardStatus cardStatus) {
        if (cardStatus == null) return R.string.empty_string;
        switch (cardStatus) {
            case VALID: return R.string.card_status_valid;
            case EXPIRED: return R.string.card_status_expired;
            // Statuses other than VALID and EXPIRED show as empty text.
            default: return R.string.empty_string;
        }
    }

    public static @StringRes int getCardTypeNameRes(Card.CardType cardType) {
        if (cardType == null) return R.string.empty_string;
        switch (cardType) {
            case PRIORITY_PASS: return R.string.priority_pass;
            case IAPA: return R.string.iapa;
            default: return R.string.empty_string;
        }
    }
}

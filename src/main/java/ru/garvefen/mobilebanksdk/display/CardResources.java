/*
 * Maps card brand, state, category and type, currency codes, map point types and operation
 * statuses to drawable, string or color resources. It also builds the Google Maps marker bitmaps,
 * one of them with a number drawn on it. Currency lookups go through CurrencyCode.fromCode, so
 * null, empty or unrecognized codes fall to a fallback. AmountFormatter.localizedCurrencyName
 * relies on currencyLabel returning -1 for codes without a label. The marker builders read
 * resources through the application context, not a caller's context.
 */
package ru.garvefen.mobilebanksdk.display;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;
import android.support.v4.content.ContextCompat;

import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;

import ru.garvefen.mobilebanksdk.R;
import ru.garvefen.mobilebanksdk.BaseBankApplication;
import ru.garvefen.mobilebanksdk.dto.common.AtmCard;
import ru.garvefen.mobilebanksdk.dto.common.MapPoint;
import ru.garvefen.mobilebanksdk.dto.common.OperationStatus;

@SuppressWarnings({"WeakerAccess", "unused", "StringConcatenationMissingWhitespace"})
public class CardResources implements IconResolver {

    @DrawableRes
    public static int cardBrandIcon(AtmCard card) {
        String brand = card.getBrand();
        if (brand == null) {
            return R.drawable.default_ps;
        }

        if (brand.startsWith("VISA")) {
            return R.drawable.icon_visa_dark;
        } else if (brand.startsWith("MASTERCARD")) {
            return R.drawable.icon_mastercard;
        } else if (brand.startsWith("UNIONPAY") || brand.startsWith("CUP")) {
            return R.drawable.icon_cup;
        } else if (brand.startsWith("MIR")) {
            return R.drawable.icon_mir;
        } else if (brand.startsWith("JCB")) {
            return R.drawable.icon_jcb;
        } else {
            return R.drawable.default_ps;
        }
    }

    @DrawableRes
    public static int cardBrandIconLight(AtmCard card) {
        // A null brand returns the default icon directly. Only Visa has a light variant; other
        // brands reuse the cardBrandIcon result.
        String brand = card.getBrand();
        if (brand == null) {
            return R.drawable.default_ps;
        }

        if (brand.startsWith("VISA")) {
            return R.drawable.icon_visa_light;
        } else {
            return cardBrandIcon(card);
        }
    }

    @Override
    public int getIconResId(AtmCard card) {
        if (card.isStateActive()) {
            return R.drawable.card_pocket_blue;
        }
        return R.drawable.card_pocket_blue_inactive;
    }

    @DrawableRes
    public static int statusDotIcon(boolean isActiveState) {
        return isActiveState ? R.drawable.icon_green_dot : R.drawable.icon_red_dot;
    }

    public static int cardStatusText(int state) {
        // State codes not listed, such as 5, get the generic unknown-status text.
        switch (state) {
            case 0:
                return R.string.card_status_valid;
            case 1:
                return R.string.card_status_invalid_pin_limit;
            case 10:
                return R.string.card_status_fraud_block;
            case 12:
                return R.string.card_status_not_activated;
            case 20:
                return R.string.card_status_temp_block;
            case 21:
                return R.string.card_status_perm_block;
            case 99:
                return R.string.card_status_expired;
            default:
                return R.string.status_unknown;
        }
    }

    public static int moneyOrCountLabel(int type) {
        // Only type 0 selects the money label; any other value, negatives included, selects the
        // count label.
        return type == 0 ? R.string.money : R.string.count;
    }

    @StringRes
    public static int cardCategoryLabel(@NonNull AtmCard card) {
        // The virtual and external categories take priority over debit or credit; every other
        // category falls through to cardTypeLabel.
        switch (card.getCategory()) {
            case VIRTUAL:
                return R.string.card_virtual;
            case EXTERNAL:
                return R.string.card_external;
            default:
                return cardTypeLabel(card);
        }
    }

    @StringRes
    private static int cardTypeLabel(@NonNull AtmCard card) {
        switch (card.getType()) {
            case DEBIT:
                return R.string.debit;
            case CREDIT:
                return R.string.credit;
            default:
                return R.string.unknown;
        }
    }

    @DrawableRes
    public static int currencyIcon(String code) {
        // fromCode maps null, empty, lowercase and unlisted codes to UNKNOWN, which gets the
        // no-currency icon. The default branch is reached only by enum values not listed here. MM
        // and MP share one icon, as do XAF and XOF.
        CurrencyCode currency = CurrencyCode.fromCode(code);
        switch (currency) {
            case EUR:
                return R.drawable.ic_currency_eur;
            case RUR:
            case RUB:
                return R.drawable.ic_currency_rub;
            case USD:
                return R.drawable.ic_currency_usd;
            case MM:
                return R.drawable.icon_cap;
            case MP:
                return R.drawable.icon_cap;
            case CHF:
                return R.drawable.ic_currency_chf;
            case XAF:
            case XOF:
                return R.drawable.ic_currency_cfa;
            case BIF:
                return R.drawable.ic_currency_bif;
            case DJF:
                return R.drawable.ic_currency_djf;
            case GHS:
                return R.drawable.ic_currency_ghs;
            case KES:
                return R.drawable.ic_currency_kes;
            case MGA:
                return R.drawable.ic_currency_mga;
            case CDF:
                return R.drawable.ic_currency_cdf;
            case RWF:
                return R.drawable.ic_currency_rwf;
            case TZS:
                return R.drawable.ic_currency_tzs;
            case UGX:
                return R.drawable.ic_currency_ugx;
            case KZT:
                return R.drawable.ic_currency_kzt;
            case UNKNOWN:
                return R.drawable.ic_currency_no;
            default:
                return R.drawable.invisible_pixel;
        }
    }

    /**
     * Returns -1 when the currency has no localized label.
     */
    public static int currencyLabel(String code) {
        // Only EUR, RUB and RUR, USD, MM, MP, CHF, and XAF and XOF have labels. The other African
        // currencies, KZT and UNKNOWN fall to the default, which localizedCurrencyName turns into
        // the raw code.
        CurrencyCode currency = CurrencyCode.fromCode(code);
        switch (currency) {
            case EUR:
                return R.string.currency_eur;
            case RUR:
            case RUB:
                return R.string.currency_rub;
            case USD:
                return R.string.currency_usd;
            case MM:
                return R.string.currency_mm;
            case MP:
                return R.string.currency_mp;
            case CHF:
                return R.string.currency_chf;
            case XAF:
            case XOF:
                return R.string.currency_cfa;
            default:
                return -1;
        }
    }

    public static int operationTypeLabel(@NonNull final String type) {
        // Matching is exact and case-sensitive, so "Payment" gets the unknown label. "repayment"
        // shares the transfer label, and a null type would throw NullPointerException at the
        // string switch.
        switch (type) {
            case "payment":
                return R.string.payment;
            case "transfer":
                return R.string.transfer;
            case "repayment":
                return R.string.transfer;
            default:
                return R.string.unknown;
        }
    }

    /**
     * Цвет точки для статуса точки обслуживания:
     * 0 - undefined
     * 1 - opened
     * 2 - closed
     */
    @ColorInt
    public static int dotColor(Context context, int state) {
        int colorRes;
        // The result is a resolved ARGB color, not a resource ID. State 0, and any state other
        // than 1 or 2, gets the unknown color.
        switch (state) {
            case 1:
                colorRes = R.color.dot_color_point_status_open;
                break;

            case 2:
                colorRes = R.color.dot_color_point_status_close;
                break;

            default:
                colorRes = R.color.dot_color_point_status_unknown;
                break;
        }
        return ContextCompat.getColor(context, colorRes);
    }

    public static int openCloseStatusLabel(int state) {
        // Uses the same state codes as dotColor, with the same fallback for anything other than 1
        // and 2.
        switch (state) {
            case 1:
                return R.string.opened;
            case 2:
                return R.string.closed;
            default:
                return R.string.unknown;
        }
    }

    public static int atmOrBranchLabel(MapPoint.PointType pointType) {
        // Any value other than ATM, null included, is labeled as a branch.
        return pointType == MapPoint.PointType.ATM ? R.string.atm : R.string.branch;
    }

    @SuppressWarnings("deprecation")
    public static BitmapDescriptor mapMarkerIcon(MapPoint.PointType pointType) {
        @DrawableRes int markerIconRes;
        // BRANCH and any other type share the branch marker; a null type throws
        // NullPointerException at the switch.
        switch (pointType) {
            case ATM:
                markerIconRes = R.drawable.map_atm;
                break;

            case BRANCH:
            default:
                markerIconRes = R.drawable.map_branch;
                break;
        }

        // The cast requires the resource to be a bitmap drawable; any other drawable type throws
        // ClassCastException.
        Bitmap bitmap = ((BitmapDrawable) BaseBankApplication.getAppContext().getResources().getDrawable(markerIconRes).getCurrent()).getBitmap();

        int scale_factor = 2;

        // Halving uses integer division and no filtering, so a 75×101 source becomes 37×50.
        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale_factor, bitmap.getHeight() / scale_factor, false);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    @SuppressWarnings("deprecation")
    public static BitmapDescriptor numberedMarkerIcon(int number) {
        Resources resources = BaseBankApplication.getAppContext().getResources();
        // Density turns the point sizes below into pixels; for example, size 12 at density 2.0
        // gives a 24-pixel text size.
        float scale = resources.getDisplayMetrics().density;
        Bitmap bitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.map_group).getCurrent()).getBitmap();

        int scale_factor = 2;

        bitmap = Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() / scale_factor, bitmap.getHeight() / scale_factor, false);

        Bitmap.Config bitmapConfig = bitmap.getConfig();
        // set default bitmap config if none
        if (bitmapConfig == null) {
            bitmapConfig = Bitmap.Config.ARGB_8888;
        }
        // resource bitmaps are imutable,
        // so we need to convert it to mutable one
        bitmap = bitmap.copy(bitmapConfig, true);

        Canvas canvas = new Canvas(bitmap);
        Paint numberPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        numberPaint.setColor(0xff000000);
        Rect numberBounds = new Rect();

        String numberString = String.valueOf(number);
        // the size applied in each pass lags one step behind the loop counter
        int fontSize = 12;
        // Traced through, the first two passes both apply 12, then 11, 10 and so on. The last pass
        // applies 4, so a number that never fits is drawn at 4 times the density, using the bounds
        // measured in that pass.
        for (int nextFontSize = 12; nextFontSize > 2; nextFontSize--) {
            numberPaint.setTextSize((int) (fontSize * scale));

            numberPaint.getTextBounds(numberString, 0, numberString.length(), numberBounds);

            // The fit limit uses integer division, so a bitmap 45 pixels wide allows text up to 30
            // pixels wide.
            if (numberBounds.width() <= ((bitmap.getWidth() / 3 ) * 2)) {
                break; // fit, so no need to decrease size further
            }
            fontSize = nextFontSize;
        }

        // The text is centered horizontally. The baseline sits midway between two thirds of the
        // height and the text height, so height 60 with text height 12 puts it at 26.
        canvas.drawText(numberString, (bitmap.getWidth() - numberBounds.width()) / 2, ((bitmap.getHeight() / 3 * 2) + numberBounds.height()) / 2, numberPaint);

        return BitmapDescriptorFactory.fromBitmap(bitmap);
    }



    @StringRes
    public static int operationStatusLabel(OperationStatus.StatusType status) {
        // Any other status value throws Resources.NotFoundException, and a null status throws
        // NullPointerException at the switch.
        switch (status) {
            case PROCESSING:
                return R.string.op_details_status_processing;
            case COMPLETED:
                return R.string.op_details_status_completed;
            case REJECTED:
                return R.string.op_details_status_rejected;
            case CANCELLED:
                return R.string.op_details_status_canceled;
            default:
                throw new Resources.NotFoundException();
        }
    }

}

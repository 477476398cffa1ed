/*
 * Holds the optional string and drawable resource ids an operation screen can show, such as title,
 * subtitle, icon, hint, button, error and success texts. A chained Builder fills them in. The
 * object is Serializable and holds only int fields, so it can travel whole inside an Intent or
 * Bundle.
 */
package ru.garvefen.mobilebanksdk.activity.common;

import android.support.annotation.DrawableRes;
import android.support.annotation.StringRes;

import java.io.Serializable;

public class OperationResources implements Serializable {

    /**
     * Every id starts at -1, and no setter is required. An id the builder never set therefore
     * still reads -1, which marks it apart from any id that was assigned.
     */
    private int titleRes = -1;
    private int subtitleRes = -1;
    private int iconRes = -1;
    private int messageRes = -1;
    private int hintRes = -1;
    private int buttonRes = -1;
    private int errorRes = -1;
    private int successRes = -1;
    private int labelRes = -1;
    private int descriptionRes = -1;
    private int actionRes = -1;

    @StringRes
    public int getTitleRes() {
        return titleRes;
    }

    @StringRes
    public int getSubtitleRes() {
        return subtitleRes;
    }

    @DrawableRes
    public int getIconRes() {
        return iconRes;
    }

    @StringRes
    public int getMessageRes() {
        return messageRes;
    }

    @StringRes
    public int getHintRes() {
        return hintRes;
    }

    @StringRes
    public int getButtonRes() {
        return buttonRes;
    }

    @StringRes
    public int getErrorRes() {
        return errorRes;
    }

    @StringRes
    public int getSuccessRes() {
        return successRes;
    }

    @StringRes
    public int getLabelRes() {
        return labelRes;
    }

    @StringRes
    public int getDescriptionRes() {
        return descriptionRes;
    }

    @StringRes
    public int getActionRes() {
        return actionRes;
    }

    public static class Builder {
        /**
         * The builder writes straight into this one instance. No copy is made until build hands it
         * over.
         */
        OperationResources resources = new OperationResources();

        /**
         * Returns the filled instance and swaps in a fresh one with all ids at -1. Setters called
         * afterwards cannot change an object already returned. A second build does not carry over
         * earlier values: setTitleRes(a).build() followed by build() gives a second object whose
         * titleRes is -1.
         */
        public OperationResources build() {
            OperationResources result = resources;
            resources = new OperationResources();
            return result;
        }

        public Builder setTitleRes(@StringRes int titleRes) {
            resources.titleRes = titleRes;
            return this;
        }

        public Builder setSubtitleRes(@StringRes int subtitleRes) {
            resources.subtitleRes = subtitleRes;
            return this;
        }

        public Builder setIconRes(@DrawableRes int iconRes) {
            resources.iconRes = iconRes;
            return this;
        }

        public Builder setMessageRes(@StringRes int messageRes) {
            resources.messageRes = messageRes;
            return this;
        }

        public Builder setHintRes(@StringRes int hintRes) {
            resources.hintRes = hintRes;
            return this;
        }

        public Builder setButtonRes(@StringRes int buttonRes) {
            resources.buttonRes = buttonRes;
            return this;
        }

        public Builder setErrorRes(@StringRes int errorRes) {
            resources.errorRes = errorRes;
            return this;
        }

        public Builder setSuccessRes(@StringRes int successRes) {
            resources.successRes = successRes;
            return this;
        }

        public Builder setLabelRes(@StringRes int labelRes) {
            resources.labelRes = labelRes;
            return this;
        }

        public Builder setDescriptionRes(@StringRes int descriptionRes) {
            resources.descriptionRes = descriptionRes;
            return this;
        }

        public Builder setActionRes(@StringRes int actionRes) {
            resources.actionRes = actionRes;
            return this;
        }
    }
}

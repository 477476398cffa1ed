package ru.garvefen.mobilebanksdk.modulity.module;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;

import java.util.Locale;

public interface StyledModule {

    /**
     * Parts of the app a module can style separately.
     */
    enum Section {
        MAIN,
        LOGIN;

        /**
         * Parses section name to {@link Section}
         * @param sectionName
         * @return null in case sectionName is null
         * @throws IllegalArgumentException
         *          if this enum type has no constant with the specified name
         */
        public static Section parse(CharSequence sectionName) {
            if (sectionName == null)
                return null;
            // Case-insensitive: "login" and "Login" both map to LOGIN, while unknown names throw.
            return Section.valueOf(sectionName.toString().toUpperCase(Locale.ROOT));
        }
    }

    /**
     * May return null when the module has no style for that section.
     */
    @StyleRes @Nullable Integer getStyleRes(@NonNull Section section);
    Long getInstituteId();
}

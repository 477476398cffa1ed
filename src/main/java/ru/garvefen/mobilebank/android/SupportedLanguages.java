/*
 * Publishes the language codes "ru" and "en" as a shared array.
 */
package ru.garvefen.mobilebank.android;

public final class SupportedLanguages {
    public static final String[] LANGUAGES = {
            "ru",
            "en"
    };
}

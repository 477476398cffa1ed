/*
 * Maps LANGUAGE to "language" and PARAM_PREFIX to "param.", a key ending in a dot.
 */
package ru.garvefen.mobilebanksdk.params;

public enum LanguageParam {
    LANGUAGE("language"),
    PARAM_PREFIX("param.");

    private String value;
    LanguageParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

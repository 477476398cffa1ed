/*
 * Maps five dictionary lookup constants to fixed keys, including OFFSET and LIMIT, which getValue
 * returns as literal strings.
 */
package ru.garvefen.mobilebanksdk.params;

public enum DictionaryFilterParam {
    DICTIONARY_CODE("dictionaryCode"),
    FILTER_ATTR("filterAttr"),
    FILTER_VALUE("filterValue"),
    OFFSET("offset"),
    LIMIT("limit");

    private String value;
    DictionaryFilterParam(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}

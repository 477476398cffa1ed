/*
 * Request for a page of dictionary entries: which dictionary, a limit and offset for paging, and a
 * filter made of attribute names and one value.
 */
package ru.garvefen.mobilebanksdk.dto.request;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import java.util.List;

public class DictionaryContentRequest {

    /**
     * Written to JSON as its lowercase code through toString. fromString compares against each
     * constant's code and returns null for an unknown code.
     */
    public enum Dictionary {
        BIC("bic");

        private String value;

        private Dictionary(String value) {
            this.value = value;
        }

        @JsonCreator
        public static Dictionary fromString(String value) {
            Dictionary[] values = values();
            for (Dictionary d : values) {
                if (d.toString().equals(value)) {
                    return d;
                }
            }
            return null;
        }

        @JsonValue
        public String toString() {
            return value;
        }
    }

    public Dictionary dictionaryCode;
    public int limit;
    public int offset;
    public List<String> filterAttr;
    public String filterValue;
}

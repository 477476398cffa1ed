/*
 * Describes one screen through public mutable fields: its type, a list of fields, navigation
 * options and a stereotype string. ScreenType maps DATA_CAPTURE and FINISH to the JSON strings
 * "dataCapture" and "finish".
 */
package ru.garvefen.mobilebanksdk.dto.common;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonValue;

import ru.garvefen.mobilebanksdk.dto.common.field.Field;

import java.io.Serializable;
import java.util.List;

public class Screen implements Serializable {
    public ScreenType type;

    public List<Field> fields;
    public StepStackOptions navigationControl;
    public String stereotype;

    public enum ScreenType implements Serializable {
        DATA_CAPTURE("dataCapture"), FINISH("finish");

        private String type;

        ScreenType(String type) {
            this.type = type;
        }

        @JsonCreator
        public static ScreenType fromString(String value) {
            // Matches case-sensitively. Any other string, or null, gives null, which leaves type
            // unset rather than failing.
            if (DATA_CAPTURE.type.equals(value)) {
                return DATA_CAPTURE;
            } else if (FINISH.type.equals(value)) {
                return FINISH;
            }
            return null;
        }

        @Override
        @JsonValue
        public String toString() {
            return type;
        }
    }

}

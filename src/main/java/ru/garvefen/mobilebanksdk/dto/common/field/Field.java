/*
 * Abstract base of the form-field hierarchy, which Jackson reads polymorphically. The JSON "type"
 * property picks the subclass, and both "datetime" and "date" map to DateTimeField. Every field
 * also carries an id, a stereotype and an input or output direction read from the JSON "class"
 * property.
 */
package ru.garvefen.mobilebanksdk.dto.common.field;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;
import com.fasterxml.jackson.annotation.JsonValue;

import java.io.Serializable;

@JsonTypeInfo(
        use = JsonTypeInfo.Id.NAME,
        include = JsonTypeInfo.As.PROPERTY,
        property = "type")
@JsonSubTypes({
        @JsonSubTypes.Type(value = HiddenField.class, name="hidden"),
        @JsonSubTypes.Type(value = TextField.class, name="string"),
        @JsonSubTypes.Type(value = DateTimeField.class, name="datetime"),
        @JsonSubTypes.Type(value = DateTimeField.class, name="date"),
        @JsonSubTypes.Type(value = SelectField.class, name="select"),
        @JsonSubTypes.Type(value = StorageField.class, name="storage"),
        @JsonSubTypes.Type(value = MoneyField.class, name="money"),
        @JsonSubTypes.Type(value = BooleanField.class, name="boolean")
})
public abstract class Field implements Serializable {
    // Converts between the JSON strings "input" and "output" and the two constants, in both
    // directions.
    public enum Direction implements Serializable{
        INPUT("input"),
        OUTPUT("output");

        private String value;
        Direction(String value) {
            this.value = value;
        }

        @JsonCreator
        public static Direction fromString(String value){
            // Any other string, null included, yields null instead of an exception, so an unknown
            // "class" value leaves clazz null.
            if(INPUT.value.equals(value)){
                return INPUT;
            }else if(OUTPUT.value.equals(value)){
                return OUTPUT;
            }else {
                return null;
            }
        }

        @JsonValue
        @Override
        public String toString() {
            return value;
        }
    }
    public String id;
    public String stereotype;
    // Mapped explicitly because class is a reserved word in Java and cannot be a field name.
    @JsonProperty("class")
    public Direction clazz;
}

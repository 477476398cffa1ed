/*
 * Jackson deserializer that returns a value's text from the parser and maps JSON null to an empty
 * string; both rules sit in public helpers, so a subclass can change either one.
 */
package ru.garvefen.mobilebanksdk.serialization;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.JsonMappingException;

import java.io.IOException;

public class StringDeserializer extends JsonDeserializer<Object> {
    @Override
    public Object deserialize(JsonParser parser, DeserializationContext context) throws IOException, JsonProcessingException {
        return readText(parser, context);
    }

    // JSON null is read as an empty string
    @Override
    public Object getNullValue(DeserializationContext context) throws JsonMappingException {
        return emptyText(context);
    }

    public String readText(JsonParser parser, DeserializationContext context) throws IOException {
        // getText returns the current token's text, so a JSON number 42 becomes the string "42".
        return parser.getText();
    }

    public String emptyText(DeserializationContext context) {
        return "";
    }
}

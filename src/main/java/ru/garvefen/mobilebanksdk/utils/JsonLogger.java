/*
 * Writes an object to the Android verbose log as indented JSON. logJson turns the object into a
 * tree. If the tree has a text field named payload, that text is parsed as JSON, logged as Data
 * and then removed from the tree; the rest of the tree is logged as Payload. logChunked splits
 * long output into pieces, since each log call takes a limited length.
 */
package ru.garvefen.mobilebanksdk.utils;

import android.util.Log;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import java.io.IOException;

import ru.garvefen.mobilebanksdk.dto.JsonMapper;

public class JsonLogger {

    // Logs the text in parts of at most 2000 characters
    private synchronized static void logChunked(String tag, String text) {
        // Logs the first 2000 characters and recurses on the rest; for example, 4500 characters
        // are logged as 2000, 2000 and 500.
        if (text.length() > 2000) {
            Log.v(tag, text.substring(0, 2000));
            logChunked(tag, text.substring(2000));
        } else {
            Log.v(tag, text);
        }
    }

    public static void logJson(String tag, Object object) {
        JsonMapper jsonMapper = JsonMapper.getMapper();
        jsonMapper.enable(SerializationFeature.INDENT_OUTPUT);

        JsonNode response = jsonMapper.valueToTree(object);
        // The cast requires the object to serialise to a JSON object; any other node type fails
        // with ClassCastException.
        ObjectNode objectNode = (ObjectNode) response;

        if (response.get("payload") != null && response.get("payload").textValue() != null) {
            try {
                logChunked(tag, "Data: " + jsonMapper
                        .writeValueAsString(jsonMapper.readTree(response.get("payload").textValue())));
            } catch (IOException e) {
                Log.e(tag, "Не удалось распарсить строку Payload");
            }
            // Runs whether or not parsing succeeded, so the raw payload string never reaches the
            // Payload output.
            objectNode.remove("payload");
        }
        try {
            logChunked(tag, "Payload: " + jsonMapper.writeValueAsString(objectNode));
        } catch (JsonProcessingException e) {
            Log.e(tag, "Не удалось распарсить json object");
        }
    }
}
